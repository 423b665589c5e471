/*
 * Implements the HisignDialogAction callback for ScrawlDetailV2Activity dialogs. The stored action
 * index chooses which static activity method receives the dialog and the clicked action position:
 * index 0 goes to onOpenDeviceListConfirm, and every other index goes to shareToWechatConfirm.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

// Routes a dialog action to the ScrawlDetailV2Activity handler picked by the action index.
public final class ScrawlDetailDialogActionListener implements HisignDialogAction.ActionListener {
    public final ScrawlDetailV2Activity activity;
    public final int action;

    public ScrawlDetailDialogActionListener(ScrawlDetailV2Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * The index argument is the position the dialog reports, and it is forwarded unchanged. The
     * branch taken depends only on the stored action field, not on this argument.
     */
    @Override
    public final void onClick(HisignDialog dialog, int index) {
        switch (action) {
            case 0:
                ScrawlDetailV2Activity.onOpenDeviceListConfirm(activity, dialog, index);
                return;
            default:
                ScrawlDetailV2Activity.shareToWechatConfirm(activity, dialog, index);
                return;
        }
    }
}
