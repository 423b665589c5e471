/*
 * Forwards a checked-state change of a CompoundButton to the sound or emoji handler of
 * SpeechInteractiveABActivity, chosen by the selector.
 */
package com.tornerex.brileren.ui.speech;

import android.widget.CompoundButton;

public final class SpeechInteractiveCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int switching_field;
    public final SpeechInteractiveABActivity activity;

    public SpeechInteractiveCheckedListener(SpeechInteractiveABActivity speechInteractiveABActivity, int i) {
        this.switching_field = i;
        this.activity = speechInteractiveABActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The new state z is passed on as is. Selector 0 means sound, and any other value means
        // emoji.
        switch (this.switching_field) {
            case 0:
                SpeechInteractiveABActivity.onSoundCheckedChanged(this.activity, compoundButton, z);
                return;
            default:
                SpeechInteractiveABActivity.onEmojiCheckedChanged(this.activity, compoundButton, z);
                return;
        }
    }
}
