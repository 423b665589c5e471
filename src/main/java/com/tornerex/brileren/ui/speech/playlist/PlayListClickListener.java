/*
 * Routes clicks on the play list screen to the owning activity's static back or clear-storage
 * handler, according to the index given when the listener was built.
 */
package com.tornerex.brileren.ui.speech.playlist;

import android.view.View;

public final class PlayListClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final PlayListActivity owner;

    public PlayListClickListener(PlayListActivity playListActivity, int i) {
        this.caseIndex = i;
        this.owner = playListActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the back handler, and other values go to the clear-storage handler.
        switch (this.caseIndex) {
            case 0:
                PlayListActivity.onBackClick(this.owner, view);
                return;
            default:
                PlayListActivity.onClearStorageClick(this.owner, view);
                return;
        }
    }
}
