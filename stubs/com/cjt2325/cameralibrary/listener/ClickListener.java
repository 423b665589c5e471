// Stand-in for CJT CameraLibrary (not served): told when a side button of the camera view is tapped.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
