/*
 * Serves two screens with one click listener: delete and copy actions on a message detail item,
 * and a guide step on the speech interaction screen, each tied to a position. The activity is
 * stored as the shared BaseActivity type and cast back in onClick according to the action code.
 */
package com.tornerex.brileren.ui.personal.message;

import android.view.View;

import com.tornerex.common.base.view.BaseActivity;
import com.tornerex.brileren.ui.speech.SpeechInteractiveABActivity;

public final class MessageDetailSpeechClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final BaseActivity activity;
    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MessageDetailActivity.onDeleteClick((MessageDetailActivity) this.activity, this.position, view);
                return;
            case 1:
                MessageDetailActivity.onCopyClick((MessageDetailActivity) this.activity, this.position, view);
                return;
            default:
                // Action 2 is set only by the second constructor, and this cast works only when
                // the stored activity is a SpeechInteractiveABActivity. A MessageDetailActivity
                // built with a code other than 0 or 1 would throw ClassCastException here.
                SpeechInteractiveABActivity.onGuideStepClick(this.position, (SpeechInteractiveABActivity) this.activity, view);
                return;
        }
    }

    /**
     * Here i is the position and i2 the action code.
     */
    public MessageDetailSpeechClickListener(MessageDetailActivity messageDetailActivity, int i, int i2) {
        this.action = i2;
        this.activity = messageDetailActivity;
        this.position = i;
    }

    public MessageDetailSpeechClickListener(SpeechInteractiveABActivity speechInteractiveABActivity, int i) {
        this.action = 2;
        this.position = i;
        this.activity = speechInteractiveABActivity;
    }
}
