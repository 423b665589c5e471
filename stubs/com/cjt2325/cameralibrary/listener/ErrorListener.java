// Stand-in for CJT CameraLibrary (not served): told when the camera gives no picture or clip.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
