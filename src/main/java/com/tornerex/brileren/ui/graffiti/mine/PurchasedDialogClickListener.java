/*
 * Turns clicks in the purchased dialog into calls on its static handlers: 0 previous, 1 next, 2
 * download, 3 send, and every other code delete.
 */
package com.tornerex.brileren.ui.graffiti.mine;

import android.view.View;

public final class PurchasedDialogClickListener implements View.OnClickListener {

    public final int action;

    public final PurchasedDialog dialog;

    public PurchasedDialogClickListener(PurchasedDialog purchasedDialog, int action) {
        this.action = action;
        dialog = purchasedDialog;
    }

    @Override
    public void onClick(View view) {
        // Because delete is the fallback, an unexpected code such as 5 runs onDeleteClick rather
        // than nothing. Codes must stay in step with where these listeners are created.
        switch (this.action) {
            case 0:
                PurchasedDialog.onPreviousClick(dialog, view);
                break;
            case 1:
                PurchasedDialog.onNextClick(dialog, view);
                break;
            case 2:
                PurchasedDialog.onDownloadClick(dialog, view);
                break;
            case 3:
                PurchasedDialog.onSendClick(dialog, view);
                break;
            default:
                PurchasedDialog.onDeleteClick(dialog, view);
                break;
        }
    }
}
