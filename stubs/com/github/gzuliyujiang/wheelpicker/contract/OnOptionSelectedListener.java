// Stand-in for AndroidPicker (WheelPicker), not served: told the option the user moved an OptionWheelLayout to.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionSelectedListener {
    void onOptionSelected(int position, Object item);
}
