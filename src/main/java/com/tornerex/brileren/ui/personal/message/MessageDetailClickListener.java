/*
 * Dispatches clicks on the message detail screen to one of four static MessageDetailActivity
 * handlers, picked by the code stored at construction and given the activity and the clicked view.
 */
package com.tornerex.brileren.ui.personal.message;

import android.view.View;

public final class MessageDetailClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final MessageDetailActivity activity;

    public MessageDetailClickListener(MessageDetailActivity messageDetailActivity, int i) {
        this.action = i;
        this.activity = messageDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0, 1 and 2 are matched; any other code, for example 3, lands on onRefreshClick.
        switch (this.action) {
            case 0:
                MessageDetailActivity.onBackClick(this.activity, view);
                return;
            case 1:
                MessageDetailActivity.onMoreDismiss(this.activity, view);
                return;
            case 2:
                MessageDetailActivity.onMoreCancelClick(this.activity, view);
                return;
            default:
                MessageDetailActivity.onRefreshClick(this.activity, view);
                return;
        }
    }
}
