/*
 * Routes a click on a message-screen view to one of seven static MessageActivity handlers, chosen
 * by the integer fixed at construction, so one class serves every button. The listener keeps only
 * that code and the activity, which it passes on together with the clicked view.
 */
package com.tornerex.brileren.ui.personal.message;

import android.view.View;

public final class MessageClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final MessageActivity activity;

    public MessageClickListener(MessageActivity messageActivity, int i) {
        this.action = i;
        this.activity = messageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 5 each map to one handler, and every other value, such as 6 or -1, falls
        // through to onEmptyViewClick, so an unmatched code still runs a handler.
        switch (this.action) {
            case 0:
                MessageActivity.onBackClick(this.activity, view);
                return;
            case 1:
                MessageActivity.onFansClick(this.activity, view);
                return;
            case 2:
                MessageActivity.onCommentClick(this.activity, view);
                return;
            case 3:
                MessageActivity.onBalanceClick(this.activity, view);
                return;
            case 4:
                MessageActivity.onLikesClick(this.activity, view);
                return;
            case 5:
                MessageActivity.onMarkAllReadClick(this.activity, view);
                return;
            default:
                MessageActivity.onEmptyViewClick(this.activity, view);
                return;
        }
    }
}
