/*
 * Receives change notifications for the play list activity and passes each new value to one of
 * four static handlers, selected by the index given at construction. Because the raw Observer type
 * is used, the value arrives as Object and is cast here.
 */
package com.tornerex.brileren.ui.speech.playlist;

import androidx.lifecycle.Observer;

public final class PlayListObserver implements Observer {
    public final int caseIndex;
    public final PlayListActivity owner;

    public PlayListObserver(PlayListActivity playListActivity, int i) {
        this.caseIndex = i;
        this.owner = playListActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast must match the observed value's type: index 2 expects an Integer and the others
        // a String, so a mismatch throws ClassCastException. A null value passes the cast
        // unchanged.
        switch (this.caseIndex) {
            case 0:
                PlayListActivity.onStorageErased(this.owner, (String) obj);
                return;
            case 1:
                PlayListActivity.onContextLoadingRequested(this.owner, (String) obj);
                return;
            case 2:
                PlayListActivity.onStorageCapacityWarning(this.owner, (Integer) obj);
                return;
            default:
                PlayListActivity.onLoadingDismissRequested(this.owner, (String) obj);
                return;
        }
    }
}
