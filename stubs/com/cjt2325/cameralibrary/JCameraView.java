// Stand-in for CJT CameraLibrary (not served): a camera screen with a preview, a back button, a
// shutter (tap: photo; long press: video when the features allow it) and a right button. Photos are
// decoded from CameraSource's image, videos are copies of its video file in the save folder.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_BOTH = 0x103;
    public static final int MEDIA_QUALITY_MIDDLE = 16 * 100000;

    private final ImageView preview;
    private int features = BUTTON_STATE_BOTH;
    private String saveVideoPath;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView left = addButton(buttons, "返回");
        TextView shutter = addButton(buttons, "拍照");
        TextView right = addButton(buttons, "");
        left.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        right.setOnClickListener(v -> {
            if (rightClickListener != null) {
                rightClickListener.onClick();
            }
        });
        // A tap always takes a photo, whatever the features are; the real view also has a
        // record-only state in which a tap takes no photo.
        shutter.setOnClickListener(v -> takePhoto());
        // Nothing is recorded over time: the whole clip is copied at once. The real shutter
        // records while it is held and stops on release.
        shutter.setOnLongClickListener(v -> {
            if (features == BUTTON_STATE_ONLY_CAPTURE) {
                return false;
            }
            recordVideo();
            return true;
        });
    }

    private static TextView addButton(LinearLayout row, String text) {
        TextView button = new TextView(row.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 48, 0, 48);
        row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** The folder recorded videos are written to; null means the app's cache folder. */
    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    /** The stand-in camera's clips are used as recorded, so the quality changes nothing. */
    public void setMediaQuality(int quality) {
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        rightClickListener = listener;
    }

    /** Starts the preview: shows what the camera sees. */
    public void onResume() {
        preview.setImageBitmap(decodePhoto());
    }

    /** Stops the preview. */
    public void onPause() {
        preview.setImageBitmap(null);
    }

    private Bitmap decodePhoto() {
        File photo = CameraSource.photo();
        return photo != null ? BitmapFactory.decodeFile(photo.getPath()) : null;
    }

    /**
     * The photo goes to captureSuccess at once. The real view first shows it with cancel and
     * confirm buttons and reports it only on confirm.
     */
    private void takePhoto() {
        Bitmap bitmap = decodePhoto();
        if (bitmap == null) {
            fail();
        } else if (cameraListener != null) {
            cameraListener.captureSuccess(bitmap);
        }
    }

    private void recordVideo() {
        File video = CameraSource.video();
        if (video == null || !video.isFile()) {
            fail();
            return;
        }
        File dir = saveVideoPath != null ? new File(saveVideoPath) : getContext().getCacheDir();
        File target = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        Bitmap firstFrame;
        try {
            dir.mkdirs();
            Files.copy(video.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            firstFrame = firstFrame(target);
        } catch (IOException e) {
            fail();
            return;
        }
        if (firstFrame == null) {
            firstFrame = decodePhoto();
        }
        if (firstFrame == null) {
            fail();
        } else if (cameraListener != null) {
            cameraListener.recordSuccess(target.getPath(), firstFrame);
        }
    }

    private static Bitmap firstFrame(File video) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            retriever.release();
        }
    }

    /**
     * Every failure here comes out as onError, and AudioPermissionError is never called, while the
     * real library calls it when recording cannot get the microphone.
     */
    private void fail() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }
}
