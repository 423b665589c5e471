// Stand-in for AndroidPicker (WheelPicker), not served: told the date the user moved a DateWheelLayout to.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDateSelectedListener {
    void onDateSelected(int year, int month, int day);
}
