/*
 * Wraps one of two SpeechInteractiveABActivity actions as a Runnable so it can be posted or
 * scheduled. The integer set at construction picks the action.
 */
package com.tornerex.brileren.ui.speech;

public final class SpeechInteractiveRunnable implements Runnable {
    public final int switching_field;
    public final SpeechInteractiveABActivity activity;

    public SpeechInteractiveRunnable(SpeechInteractiveABActivity speechInteractiveABActivity, int i) {
        this.switching_field = i;
        this.activity = speechInteractiveABActivity;
    }

    @Override
    public final void run() {
        // Selector 0 handles wake-up, and any other value shows the sound tips toast.
        switch (this.switching_field) {
            case 0:
                SpeechInteractiveABActivity.handleWakeUp(this.activity);
                return;
            default:
                SpeechInteractiveABActivity.showSoundTipsToast(this.activity);
                return;
        }
    }
}
