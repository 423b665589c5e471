// Stand-in for AndroidPicker (WheelPicker), not served: the texts a DateWheelLayout shows for years, months and days.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface DateFormatter {
    String formatYear(int year);

    String formatMonth(int month);

    String formatDay(int day);
}
