/*
 * Runs after the too-short delay and completes the recording through a.p with true, where
 * onRecordEnd passes false.
 */
package camera.ui;

public final class RecordTooShortTask implements Runnable {

    public final CameraEventHandler parent;
    public final long duration;

    public RecordTooShortTask(CameraEventHandler parent, long duration) {
        this.parent = parent;
        this.duration = duration;
    }

    @Override
    public final void run() {
        parent.cameraView.a.p(duration, true);
    }
}
