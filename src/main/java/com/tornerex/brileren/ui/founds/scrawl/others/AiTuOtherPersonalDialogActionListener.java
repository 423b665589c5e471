/*
 * Connects HisignDialogAction.ActionListener to two confirmation handlers of
 * AiTuOtherPersonalPageActivity. The selector fixed at construction chooses the handler, which
 * receives the activity, the dialog and the index the dialog reports for the pressed action.
 */
package com.tornerex.brileren.ui.founds.scrawl.others;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class AiTuOtherPersonalDialogActionListener implements HisignDialogAction.ActionListener {
    public final int selector;
    public final AiTuOtherPersonalPageActivity activity;

    public AiTuOtherPersonalDialogActionListener(AiTuOtherPersonalPageActivity aiTuOtherPersonalPageActivity, int selector) {
        this.selector = selector;
        this.activity = aiTuOtherPersonalPageActivity;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int index) {
        switch (this.selector) {
            case 0:
                AiTuOtherPersonalPageActivity.onCancelFollowConfirmed(this.activity, hisignDialog, index);
                return;
            // Every selector except 0 routes to onAddBlacklistConfirmed, so selectors 0 and 1
            // cover both dialogs this listener serves.
            default:
                AiTuOtherPersonalPageActivity.onAddBlacklistConfirmed(this.activity, hisignDialog, index);
                return;
        }
    }
}
