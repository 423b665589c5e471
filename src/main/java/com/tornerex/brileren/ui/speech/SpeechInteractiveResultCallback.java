/*
 * Delivers activity results to SpeechInteractiveABActivity, sending each one to the single-play
 * handler or the webview handler based on the selector.
 */
package com.tornerex.brileren.ui.speech;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class SpeechInteractiveResultCallback implements ActivityResultCallback {
    public final int switching_field;
    public final SpeechInteractiveABActivity activity;

    public SpeechInteractiveResultCallback(SpeechInteractiveABActivity speechInteractiveABActivity, int i) {
        this.switching_field = i;
        this.activity = speechInteractiveABActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Both branches cast the result to ActivityResult. Selector 0 means single-play, and any
        // other value means the webview result.
        switch (this.switching_field) {
            case 0:
                SpeechInteractiveABActivity.onPlaySingleResult(this.activity, (ActivityResult) obj);
                return;
            default:
                SpeechInteractiveABActivity.onWebviewResult(this.activity, (ActivityResult) obj);
                return;
        }
    }
}
