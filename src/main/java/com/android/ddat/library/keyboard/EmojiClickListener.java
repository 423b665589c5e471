/*
 * Routes a click to one of two static handlers of EmojiFragment, chosen by the action code fixed
 * at construction. One listener class therefore serves two views, with the fragment passed along
 * as the target.
 */
package com.android.ddat.library.keyboard;

import android.view.View;

public final class EmojiClickListener implements View.OnClickListener {
    public final int action;
    public final EmojiFragment fragment;

    public EmojiClickListener(EmojiFragment emojiFragment, int i) {
        this.action = i;
        this.fragment = emojiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        EmojiFragment target = this.fragment;
        // Only 0 selects the delete handler; every other value, including negative ones, falls
        // through to the send handler.
        switch (i) {
            case 0:
                EmojiFragment.onDeleteClicked(target, view);
                return;
            default:
                EmojiFragment.onSendClicked(target, view);
                return;
        }
    }
}
