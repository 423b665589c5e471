// Stand-in for the phone's back camera, the device the QR scanners look through: what it "sees" is the picture a
// test or run points it at (pointAt); null while it looks at nothing. The scanner (com.king.camera.scan.BaseCameraScan,
// the stand-in of camera-scan's CameraX binding) takes its frames from here.
package standin.camera;

import android.graphics.Bitmap;

public final class BackCamera {
    private static Bitmap picture;

    private BackCamera() {
    }

    public static synchronized void pointAt(Bitmap seen) {
        picture = seen;
    }

    public static synchronized Bitmap picture() {
        return picture;
    }
}
