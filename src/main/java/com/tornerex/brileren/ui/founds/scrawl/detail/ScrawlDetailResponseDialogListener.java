/*
 * Like the index-based dialog listener, but it also captures the ScrawlResponse that the dialog
 * concerns, so the follow, delete, unlock and album-download confirmations reach
 * ScrawlDetailV2Activity with that item. The activity, response and action index are all fixed in
 * the constructor, and onClick adds the dialog and its clicked position before dispatching.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import com.android.ddat.graffiti.export.entity.ScrawlResponse;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

// Routes a dialog action for one scrawl to the ScrawlDetailV2Activity handler picked by the action index.
public final class ScrawlDetailResponseDialogListener implements HisignDialogAction.ActionListener {
    public final ScrawlDetailV2Activity activity;
    /**
     * This is the item captured when the listener is made, and every branch passes this same
     * reference.
     */
    public final ScrawlResponse response;
    public final int action;

    public ScrawlDetailResponseDialogListener(ScrawlDetailV2Activity activity, ScrawlResponse response, int action) {
        this.action = action;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void onClick(HisignDialog dialog, int index) {
        // Index 3 and any other unlisted value confirm the album download.
        switch (action) {
            case 0:
                ScrawlDetailV2Activity.onFollowConfirm(activity, response, dialog, index);
                return;
            case 1:
                ScrawlDetailV2Activity.onDeleteConfirm(activity, response, dialog, index);
                return;
            case 2:
                ScrawlDetailV2Activity.onUnlockConfirm(activity, response, dialog, index);
                return;
            default:
                ScrawlDetailV2Activity.onDownloadToAlbumConfirm(activity, response, dialog, index);
                return;
        }
    }
}
