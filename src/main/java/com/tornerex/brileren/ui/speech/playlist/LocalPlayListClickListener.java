/*
 * Forwards clicks from the local play list screen to one of two static handlers on the owning
 * activity, selected by the index stored at construction.
 */
package com.tornerex.brileren.ui.speech.playlist;

import android.view.View;

public final class LocalPlayListClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final LocalPlayListActivity owner;

    public LocalPlayListClickListener(LocalPlayListActivity localPlayListActivity, int i) {
        this.caseIndex = i;
        this.owner = localPlayListActivity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 runs the close handler, and any other index goes to onEditGraffitiClick.
        switch (this.caseIndex) {
            case 0:
                LocalPlayListActivity.onCloseClick(this.owner, view);
                return;
            default:
                LocalPlayListActivity.onEditGraffitiClick(this.owner, view);
                return;
        }
    }
}
