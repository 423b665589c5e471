// Stand-in for AndroidPicker (WheelPicker), not served: the texts a TimeWheelLayout shows for hours, minutes and seconds.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface TimeFormatter {
    String formatHour(int hour);

    String formatMinute(int minute);

    String formatSecond(int second);
}
