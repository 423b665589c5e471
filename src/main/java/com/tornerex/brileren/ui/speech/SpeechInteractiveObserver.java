/*
 * Observes lifecycle-aware values for SpeechInteractiveABActivity and hands each change to one of
 * three static handlers: two take text and one takes an integer size.
 */
package com.tornerex.brileren.ui.speech;

import androidx.lifecycle.Observer;

public final class SpeechInteractiveObserver implements Observer {
    public final int switching_field;
    public final SpeechInteractiveABActivity activity;

    public SpeechInteractiveObserver(SpeechInteractiveABActivity speechInteractiveABActivity, int i) {
        this.switching_field = i;
        this.activity = speechInteractiveABActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // The emitted Object is cast according to the selector, String for 0 and 1 and Integer
        // otherwise, so each instance must observe a source of the matching type.
        switch (this.switching_field) {
            case 0:
                SpeechInteractiveABActivity.onLimitTextReceived(this.activity, (String) obj);
                return;
            case 1:
                SpeechInteractiveABActivity.onNetworkTextReceived(this.activity, (String) obj);
                return;
            default:
                SpeechInteractiveABActivity.onStorageOversize(this.activity, (Integer) obj);
                return;
        }
    }
}
