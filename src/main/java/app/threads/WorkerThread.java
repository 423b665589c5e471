/*
 * Runs one of three jobs in run(), chosen by type. Type 0 runs the given Runnable at a lowered
 * priority. Type 1 opens the camera if needed and starts a preview on a camera view. Type 2, set
 * by the no-argument form, loads the router table for "host".
 */
package app.threads;

import com.cjt2325.cameralibrary.JCameraView;

import app.camera.CameraEngine;
import app.executor.DefaultThreadFactory;
import app.router.RouterTable;

/**
 * 按类型执行不同任务的线程。
 */
public final class WorkerThread extends Thread {

    /** 类型。 */
    public final int       type;

    /** 数据。 */
    public final Object    data;

    public WorkerThread() {
        super("drouter-table-thread");

        // Type 2 reaches the default branch, which needs data to be a String.
        type = 2;
        data = "host";
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Android priorities run from -20 (highest) to 19, so 9 ranks this thread below
                // the default of 0.
                android.os.Process.setThreadPriority(9);
                // Thread.run() runs the Runnable passed to the constructor; data holds the factory
                // here but is not read.
                super.run();
                return;
            case 1:
                CameraEngine engine = CameraEngine.getInstance();
                JCameraView view = (JCameraView)this.data;
                // The camera is opened only when none is held; otherwise the held one is reused.
                if (engine.camera == null) {
                    engine.openCamera(engine.cameraId);
                }
                view.getClass();
                CameraEngine.getInstance().startPreview(view.g.getHolder(), view.o);
                return;
            default:
                RouterTable.load((String)this.data);
                return;
        }
    }

    public WorkerThread(DefaultThreadFactory namedThreadFactory, Runnable runnable) {
        super(runnable);
        this.type = 0;
        this.data = namedThreadFactory;
    }

    public WorkerThread(JCameraView cameraView) {
        super();
        this.type = 1;
        this.data = cameraView;
    }
}
