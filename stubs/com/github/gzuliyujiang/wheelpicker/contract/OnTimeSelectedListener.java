// Stand-in for AndroidPicker (WheelPicker), not served: told the time the user moved a TimeWheelLayout to.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute, int second);
}
