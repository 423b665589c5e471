// Stand-in for CJT CameraLibrary (not served): the camera is a device, so what it "sees" comes from
// here: the image file a photo is taken from and the video file a recording copies. A test or run
// sets them; while they are unset the camera view reports an error instead of a result.
package com.cjt2325.cameralibrary;

import java.io.File;

public final class CameraSource {
    private static File photo;
    private static File video;

    private CameraSource() {
    }

    public static synchronized void set(File photoFile, File videoFile) {
        photo = photoFile;
        video = videoFile;
    }

    static synchronized File photo() {
        return photo;
    }

    static synchronized File video() {
        return video;
    }
}
