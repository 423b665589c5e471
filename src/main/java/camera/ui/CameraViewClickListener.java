/*
 * Handles two kinds of taps on a camera view, selected by mode: mode 0 steps a counter field and
 * calls c(), and any other mode passes the preview holder to a.s.
 */
package camera.ui;

import android.view.View;

import com.cjt2325.cameralibrary.JCameraView;

public final class CameraViewClickListener implements View.OnClickListener {

    public final int mode;
    public final JCameraView cameraView;

    public CameraViewClickListener(JCameraView cameraView, int mode) {
        this.mode = mode;
        this.cameraView = cameraView;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // cycles the value through 33..35
                if (++cameraView.b > 35) {
                    cameraView.b = 33;
                }
                cameraView.c();
                break;
            default:
                cameraView.a.s(cameraView.g.getHolder(), cameraView.o);
                break;
        }
    }
}
