/*
 * Runs once a MediaPlayer finishes preparing and forwards it either to SpeechInteractiveABActivity
 * or to SimpleVideoPlayer, depending on the selector.
 */
package com.tornerex.brileren.ui.speech;

import android.media.MediaPlayer;

import com.netease.yunxin.kit.chatkit.ui.view.media.SimpleVideoPlayer;

public final class SpeechMediaPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    public final int switching_field;
    public final Object table;

    public SpeechMediaPreparedListener(Object obj, int i) {
        this.switching_field = i;
        this.table = obj;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // For 0, table must be a MediaPlayer, and both players are passed on. Otherwise table must
        // be a SimpleVideoPlayer, which is handed with the prepared player to that class's static
        // b.
        switch (this.switching_field) {
            case 0:
                SpeechInteractiveABActivity.startPlayerOnPrepared((MediaPlayer) this.table, mediaPlayer);
                return;
            default:
                SimpleVideoPlayer.b((SimpleVideoPlayer) this.table, mediaPlayer);
                return;
        }
    }
}
