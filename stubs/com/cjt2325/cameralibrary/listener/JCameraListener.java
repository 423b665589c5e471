// Stand-in for CJT CameraLibrary (not served): receives a taken photo, or a recorded clip's path and
// first frame.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
