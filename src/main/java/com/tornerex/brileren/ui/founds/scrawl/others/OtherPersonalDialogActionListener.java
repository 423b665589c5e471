/*
 * Forwards HisignDialog button presses to one of two confirmation handlers of
 * OtherPersonalPageActivity. The handler is chosen by the selector fixed at construction and gets
 * the activity, the dialog and the pressed index.
 */
package com.tornerex.brileren.ui.founds.scrawl.others;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class OtherPersonalDialogActionListener implements HisignDialogAction.ActionListener {
    public final int selector;
    public final OtherPersonalPageActivity activity;

    public OtherPersonalDialogActionListener(OtherPersonalPageActivity otherPersonalPageActivity, int selector) {
        this.selector = selector;
        this.activity = otherPersonalPageActivity;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int index) {
        switch (this.selector) {
            // Here selector 0 means the blacklist confirmation, which is the reverse of
            // AiTuOtherPersonalDialogActionListener. Selector numbers therefore cannot be copied
            // between the two classes.
            case 0:
                OtherPersonalPageActivity.confirmAddBlacklist(this.activity, hisignDialog, index);
                return;
            default:
                OtherPersonalPageActivity.confirmCancelFollow(this.activity, hisignDialog, index);
                return;
        }
    }
}
