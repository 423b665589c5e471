/*
 * Routes a click on a dialog view to one of two static handlers on ConnectDialog. The handler is
 * chosen by the click type fixed at construction, so one listener class can serve several buttons.
 */
package com.tornerex.brileren.ui.personal.connect;

import android.view.View;

public final class ConnectDialogClickListener implements android.view.View.OnClickListener {
    public final int clickType;
    public final ConnectDialog dialog;

    public ConnectDialogClickListener(ConnectDialog connectDialog, int clickType) {
        this.clickType = clickType;
        this.dialog = connectDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                ConnectDialog.onPrimaryViewClick(this.dialog, view);
                return;
            // Any value other than 0, negative ones included, reaches the secondary handler. For
            // example, click type 1 and click type 7 both end up in onSecondaryViewClick.
            default:
                ConnectDialog.onSecondaryViewClick(this.dialog, view);
                return;
        }
    }
}
