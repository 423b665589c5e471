/*
 * Wraps one of two dialog-showing calls on the local play list activity as a Runnable so it can be
 * run later; the index set at construction decides which.
 */
package com.tornerex.brileren.ui.speech.playlist;

public final class LocalPlayListRunnable implements Runnable {
    public final int caseIndex;
    public final LocalPlayListActivity owner;

    public LocalPlayListRunnable(LocalPlayListActivity localPlayListActivity, int i) {
        this.caseIndex = i;
        this.owner = localPlayListActivity;
    }

    @Override
    public final void run() {
        // Index 0 shows the syncing dialog, and all other values show the send-failed one.
        switch (this.caseIndex) {
            case 0:
                LocalPlayListActivity.showSyncingDialog(this.owner);
                return;
            default:
                LocalPlayListActivity.showSendFailedDialog(this.owner);
                return;
        }
    }
}
