/*
 * Handles a button press in a HisignDialog by forwarding the dialog and the pressed action index
 * to one of two static handlers, chosen by the code given at construction. It holds no activity,
 * so the handlers receive only the dialog and which.
 */
package com.tornerex.brileren.ui.personal.safety.cancellation;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class AccountCancellationDialogListener implements HisignDialogAction.ActionListener {
    // selects which handler onClick dispatches to
    public final int action;

    public AccountCancellationDialogListener(int i) {
        this.action = i;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog dialog, int which) {
        // Code 0 goes to onCancelDialogClick, and any other value to onKnownDialogClick.
        switch (this.action) {
            case 0:
                AccountCancellationActivity$initData$2.onCancelDialogClick(dialog, which);
                return;
            default:
                AccountCancellationActivity$initData$4.onKnownDialogClick(dialog, which);
                return;
        }
    }
}
