// Stand-in for AndroidPicker (WheelPicker), not served: turns a wheel item into the text shown for it.
package com.github.gzuliyujiang.wheelview.contract;

public interface WheelFormatter {
    String formatItem(Object item);
}
