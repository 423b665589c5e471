/*
 * Resizes the preview view when the playing video is wider than it is tall, fitting it to the
 * container width.
 */
package camera.ui;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.JCameraView;

import task.CameraHolder;

public final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    public final CameraHolder holder;

    public VideoSizeChangedListener(CameraHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        JCameraView container = (JCameraView) holder.target;
        // The sizes come from the player in m, not from the callback arguments. holder.target must
        // be a JCameraView or the cast fails.
        float f = (float) container.m.getVideoWidth();
        float f2 = (float) container.m.getVideoHeight();
        if (f > f2) {
            // Height scales by the video's aspect ratio: a 1920x1080 video in a 1080-pixel-wide
            // view gives 607 after truncation. The -1 width is MATCH_PARENT. Portrait or square
            // video leaves the layout untouched.
            int i3 = (int) (f2 / f * ((float) container.getWidth()));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, i3);
            layoutParams.gravity = Gravity.CENTER;
            container.g.setLayoutParams(layoutParams);
        }
    }
}
