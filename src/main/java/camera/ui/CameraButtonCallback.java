/*
 * Routes one click to one of two optional listeners held on a camera view, chosen by the index
 * fixed at construction.
 */
package camera.ui;

import com.cjt2325.cameralibrary.JCameraView;

import listener.ClickListener;

public final class CameraButtonCallback implements ClickListener {

    public final int index;
    public final JCameraView cameraView;

    public CameraButtonCallback(JCameraView cameraView, int index) {
        this.index = index;
        this.cameraView = cameraView;
    }

    @Override
    public final void onClick() {
        // Index 0 forwards to the view's d listener, and any other index forwards to e. A null
        // listener makes the click a no-op.
        switch (index) {
            case 0: {
                ClickListener listener = cameraView.d;
                if(listener != null) listener.onClick();
                break;
            }
            default: {
                ClickListener listener = cameraView.e;
                if(listener != null) listener.onClick();
                break;
            }
        }
    }
}
