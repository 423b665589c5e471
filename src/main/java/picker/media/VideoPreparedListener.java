/*
 * Runs when a media player is prepared and acts on target according to kind.
 */
package picker.media;

import android.media.MediaPlayer;

import com.cjt2325.cameralibrary.JCameraView;

import app.camera.CameraHolder;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final Object target;
    public final int kind;

    public VideoPreparedListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Kind 0 attaches seek and info listeners that share this object as their owner; any other
        // kind casts target to CameraHolder and calls start on its view's m.
        switch (kind) {

            case 0:
                mp.setOnSeekCompleteListener(new VideoSeekListener(this));
                mp.setOnInfoListener(new VideoInfoListener(this));
                break;

            default:
                ((JCameraView) ((CameraHolder) target).view).m.start();
                break;
        }
    }
}
