/*
 * Reacts to the first rendered video frame by clearing the VideoView background and hiding the
 * ImageView drawn over it, both taken from the owner's MediaHolder target.
 */
package picker.media;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import app.media.MediaHolder;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {

    public final VideoPreparedListener owner;

    public VideoInfoListener(VideoPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning true marks this info event as handled; every other info code returns false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            ((VideoView) ((MediaHolder) owner.target).secondary).setBackgroundColor(Color.TRANSPARENT);
            ((ImageView) ((MediaHolder) owner.target).tertiary).setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
