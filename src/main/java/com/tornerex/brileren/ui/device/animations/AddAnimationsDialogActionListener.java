/*
 * Forwards a dialog button press to one of four static handlers in the add-animations activity and
 * fragment, picked by the action type given at construction. The dialog and the pressed index pass
 * through unchanged, and the listener keeps no other state.
 */
package com.tornerex.brileren.ui.device.animations;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class AddAnimationsDialogActionListener implements HisignDialogAction.ActionListener {
    public final int actionType;

    public AddAnimationsDialogActionListener(int i) {
        this.actionType = i;
    }

    @Override
    public final void onClick(final HisignDialog hisignDialog, final int i) {
        switch (this.actionType) {
            case 0:
                AddAnimationsActivity$onFileSendToDeviceFail$1$1.onFailAcknowledged(hisignDialog, i);
                return;
            case 1:
                AddAnimationsActivity.onQuitCancel(hisignDialog, i);
                return;
            case 2:
                AddAnimationsFragment.ignoreLocalGraffitiDialog(hisignDialog, i);
                return;
            // Codes other than 0, 1 and 2, negatives included, all reach the scrawl handler.
            default:
                AddAnimationsFragment.ignoreScrawlDialog(hisignDialog, i);
                return;
        }
    }
}
