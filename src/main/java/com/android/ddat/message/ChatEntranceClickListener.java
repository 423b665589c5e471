/*
 * Lets one click-listener class serve three buttons of ChatEntranceMessageFragment. The mode fixed
 * at construction picks which static fragment handler runs, and each handler gets the fragment and
 * the clicked view.
 */
package com.android.ddat.message;

import android.view.View;

public final class ChatEntranceClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatEntranceMessageFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 goes to the score button handler and 1 to tips open. Every other value, 2 or -1
        // alike, falls to tips close.
        switch (this.mode) {
            case 0:
                ChatEntranceMessageFragment.onScoreButtonClick(this.fragment, view);
                return;
            case 1:
                ChatEntranceMessageFragment.onTipsOpenClick(this.fragment, view);
                return;
            default:
                ChatEntranceMessageFragment.onTipsCloseClick(this.fragment, view);
                return;
        }
    }

    public ChatEntranceClickListener(ChatEntranceMessageFragment chatEntranceMessageFragment, int mode) {
        this.mode = mode;
        this.fragment = chatEntranceMessageFragment;
    }
}
