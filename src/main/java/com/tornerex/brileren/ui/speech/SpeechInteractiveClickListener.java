/*
 * Routes clicks from nine views of SpeechInteractiveABActivity to its static handlers, including
 * wake, frame board, font editing, several guide actions and the input result. Each view gets its
 * own instance built with a different integer, and the switch picks the handler from that integer.
 */
package com.tornerex.brileren.ui.speech;

import android.view.View;

public final class SpeechInteractiveClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final SpeechInteractiveABActivity activity;

    public SpeechInteractiveClickListener(SpeechInteractiveABActivity speechInteractiveABActivity, int i) {
        this.switching_field = i;
        this.activity = speechInteractiveABActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 to 7 map one to one. Case 8 and every unlisted or negative value reach the input
        // result handler, so an out-of-range selector still runs that handler instead of throwing.
        switch (this.switching_field) {
            case 0:
                SpeechInteractiveABActivity.onWakeClick(this.activity, view);
                return;
            case 1:
                SpeechInteractiveABActivity.onFrameBoardClick(this.activity, view);
                return;
            case 2:
                SpeechInteractiveABActivity.onFontEditClick(this.activity, view);
                return;
            case 3:
                SpeechInteractiveABActivity.onGuideSkipClick(this.activity, view);
                return;
            case 4:
                SpeechInteractiveABActivity.onGuidePlayClick(this.activity, view);
                return;
            case 5:
                SpeechInteractiveABActivity.onEnglishGuideReplayClick(this.activity, view);
                return;
            case 6:
                SpeechInteractiveABActivity.onGuideLanguagePlayClick(this.activity, view);
                return;
            case 7:
                SpeechInteractiveABActivity.onGuideQueryClick(this.activity, view);
                return;
            default:
                SpeechInteractiveABActivity.onInputResultClick(this.activity, view);
                return;
        }
    }
}
