// Stand-in for AndroidPicker (WheelPicker), not served: an item that names its own wheel text.
package com.github.gzuliyujiang.wheelview.contract;

public interface TextProvider {
    String provideText();
}
