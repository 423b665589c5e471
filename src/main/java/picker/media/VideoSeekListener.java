/*
 * Each time a seek completes, starts playback of the VideoView held in the owner's MediaHolder
 * target, so the video plays from the new position.
 */
package picker.media;

import android.media.MediaPlayer;
import android.widget.VideoView;

import app.media.MediaHolder;

public final class VideoSeekListener implements MediaPlayer.OnSeekCompleteListener {

    public final VideoPreparedListener owner;

    public VideoSeekListener(VideoPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        ((VideoView) ((MediaHolder) owner.target).secondary).start();
    }
}
