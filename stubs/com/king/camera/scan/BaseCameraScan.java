// Stand-in for camera-scan's BaseCameraScan (the served class binds CameraX's ProcessCameraProvider, which needs the
// phone's camera; this one takes the served class's place under the same name). While started it hands the picture
// that the stand-in camera standin.camera.BackCamera points at to the analyzer ten times a second, as a
// YUV_420_888 frame, and reports what the analyzer finds as the served class does: on the main thread, while its
// lifecycle owner lives; a result pauses the analysis (for good when auto-stop is on, the default) until
// setAnalyzeImage(true). The stand-in camera has no torch and no zoom.
package com.king.camera.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.view.PreviewView;
import androidx.core.app.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.camera.BackCamera;

public class BaseCameraScan<T> extends CameraScan<T> {
    private Analyzer<T> mAnalyzer;
    private volatile boolean isAnalyze = true;
    private volatile boolean isAutoStopAnalyze = true;
    private volatile boolean isAnalyzeResult;
    private final MutableLiveData<AnalyzeResult<T>> mResultLiveData = new MutableLiveData<>();
    private OnScanResultCallback<T> mOnScanResultCallback;
    private final Analyzer.OnAnalyzeListener<T> mOnAnalyzeListener = new Analyzer.OnAnalyzeListener<T>() {
        @Override
        public void onSuccess(AnalyzeResult<T> result) {
            mResultLiveData.postValue(result);
        }

        @Override
        public void onFailure(Exception e) {
            mResultLiveData.postValue(null);
        }
    };
    private ScheduledExecutorService mFrames;

    public BaseCameraScan(ComponentActivity activity, PreviewView previewView) {
        this(activity, activity, previewView);
    }

    public BaseCameraScan(Fragment fragment, PreviewView previewView) {
        this(fragment.requireContext(), fragment.getViewLifecycleOwner(), previewView);
    }

    public BaseCameraScan(Context context, LifecycleOwner lifecycleOwner, PreviewView previewView) {
        mResultLiveData.observe(lifecycleOwner, result -> {
            if (result != null) {
                handleAnalyzeResult(result);
            } else if (mOnScanResultCallback != null) {
                mOnScanResultCallback.onScanResultFailure();
            }
        });
    }

    /**
     * The config is ignored here, while the library's BaseCameraScan keeps it and uses it to set
     * up the camera when the camera starts.
     */
    @Override
    public CameraScan<T> setCameraConfig(CameraConfig cameraConfig) {
        return this;
    }

    @Override
    public synchronized void startCamera() {
        if (mFrames != null) return;
        mFrames = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "BackCamera");
            thread.setDaemon(true);
            return thread;
        });
        mFrames.scheduleWithFixedDelay(this::onFrame, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void onFrame() {
        Bitmap picture = BackCamera.picture();
        if (picture == null || !isAnalyze || isAnalyzeResult || mAnalyzer == null) return;
        ImageProxy image = new Frame(picture);
        mAnalyzer.analyze(image, mOnAnalyzeListener);
        image.close();
    }

    private synchronized void handleAnalyzeResult(AnalyzeResult<T> result) {
        if (isAnalyzeResult || !isAnalyze) return;
        isAnalyzeResult = true;
        if (isAutoStopAnalyze) isAnalyze = false;
        if (mOnScanResultCallback != null) mOnScanResultCallback.onScanResultCallback(result);
        isAnalyzeResult = false;
    }

    @Override
    public synchronized void stopCamera() {
        if (mFrames != null) {
            mFrames.shutdownNow();
            mFrames = null;
        }
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        isAnalyze = analyze;
        return this;
    }

    @Override
    public CameraScan<T> setAutoStopAnalyze(boolean autoStopAnalyze) {
        isAutoStopAnalyze = autoStopAnalyze;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        mAnalyzer = analyzer;
        return this;
    }

    @Override
    public void zoomIn() {
    }

    @Override
    public void zoomOut() {
    }

    @Override
    public void zoomTo(float ratio) {
    }

    @Override
    public void lineZoomIn() {
    }

    @Override
    public void lineZoomOut() {
    }

    @Override
    public void lineZoomTo(float linearZoom) {
    }

    @Override
    public void enableTorch(boolean torch) {
    }

    @Override
    public boolean isTorchEnabled() {
        return false;
    }

    @Override
    public boolean hasFlashUnit() {
        return false;
    }

    /**
     * Ignored here, while the library's BaseCameraScan vibrates on a scan result when this is on.
     */
    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        return this;
    }

    /**
     * Ignored here, while the library's BaseCameraScan plays a beep on a scan result when this is
     * on.
     */
    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        mOnScanResultCallback = callback;
        return this;
    }

    /**
     * Always null here, while the library returns the CameraX Camera it has bound once the camera
     * has started.
     */
    @Override
    public Camera getCamera() {
        return null;
    }

    @Override
    public void release() {
        isAnalyze = false;
        stopCamera();
    }

    /**
     * The view is ignored here, while the library shows it by the ambient light level and switches
     * the torch from it, using the two lux thresholds set below.
     */
    @Override
    public CameraScan<T> bindFlashlightView(View view) {
        return this;
    }

    @Override
    public CameraScan<T> setDarkLightLux(float lightLux) {
        return this;
    }

    @Override
    public CameraScan<T> setBrightLightLux(float lightLux) {
        return this;
    }

    /** One camera frame of the picture: its luminance as the Y plane, neutral chroma. */
    private static final class Frame implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;
        private Rect cropRect;

        Frame(Bitmap picture) {
            width = picture.getWidth() & ~1;
            height = picture.getHeight() & ~1;
            int[] argb = new int[width * height];
            picture.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            for (int i = 0; i < argb.length; i++) {
                int c = argb[i];
                y[i] = (byte) ((299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000);
            }
            byte[] chroma = new byte[(width / 2) * (height / 2)];
            java.util.Arrays.fill(chroma, (byte) 128);
            planes = new PlaneProxy[]{plane(y, width), plane(chroma.clone(), width / 2), plane(chroma, width / 2)};
            cropRect = new Rect(0, 0, width, height);
        }

        private static PlaneProxy plane(byte[] bytes, int rowStride) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public void close() {
        }

        @Override
        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void setCropRect(Rect rect) {
            cropRect = rect;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public Image getImage() {
            return null;
        }

        @Override
        public TagBundle getTagBundle() {
            return TagBundle.emptyBundle();
        }

        /**
         * The time is read when it is asked for, not when the frame was made, unlike a CameraX
         * frame, which carries its capture time.
         */
        @Override
        public long getTimestamp() {
            return System.nanoTime();
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public void populateExifData(ExifData.Builder exifBuilder) {
        }
    }
}
