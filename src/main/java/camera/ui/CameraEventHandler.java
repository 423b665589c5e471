/*
 * Turns capture and recording callbacks into calls on the camera view's a member and visibility
 * changes on its i and j children. A too-short recording shows a message and defers the final p
 * call through RecordTooShortTask. A normal end calls p at once with false.
 */
package camera.ui;

import android.view.View;

import com.tornerex.library.camera.R;
import com.cjt2325.cameralibrary.JCameraView;

import listener.CaptureListener;
import listener.ErrorListener;
import listener.RecordListener;

public final class CameraEventHandler implements CaptureListener, RecordListener {

    public final JCameraView cameraView;

    public CameraEventHandler(JCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public final void onZoom(float zoom) {
        cameraView.a.g(zoom, 144);
    }

    @Override
    public final void onRecordTooShort(long duration) {
        JCameraView jCameraView = this.cameraView;
        jCameraView.k.setTextWithAnimation(jCameraView.getResources().getString(R.string.record_too_short));
        jCameraView.i.setVisibility(View.VISIBLE);
        jCameraView.j.setVisibility(View.VISIBLE);
        // The delay plus the duration always sums to 1500 ms. A 400 ms recording waits 1100 ms
        // before the task calls p with true.
        jCameraView.postDelayed(new RecordTooShortTask(this, duration), (long) (1500 - duration));
    }

    @Override
    public final void onRecordStart() {
        JCameraView jCameraView = this.cameraView;
        jCameraView.i.setVisibility(View.INVISIBLE);
        jCameraView.j.setVisibility(View.INVISIBLE);
        // The two children that onRecordTooShort makes visible are hidden again before a.b
        // receives the preview surface and o.
        jCameraView.a.b(jCameraView.g.getHolder().getSurface(), jCameraView.o);
    }

    @Override
    public final void onAudioPermissionError() {
        ErrorListener errorListener = cameraView.v;
        if (errorListener != null) {
            errorListener.AudioPermissionError();
        }
    }

    @Override
    public final void onRecordEnd(long duration) {
        cameraView.a.p(duration, false);
    }

    @Override
    public final void onRecordCancel() {
        JCameraView jCameraView = this.cameraView;
        jCameraView.i.setVisibility(View.INVISIBLE);
        jCameraView.j.setVisibility(View.INVISIBLE);
        // Cancelling hides the same two children before handing control to a.j().
        jCameraView.a.j();
    }
}
