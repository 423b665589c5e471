/*
 * Maps a click to one of two static RulesTipDialog handlers, using the action code set in the
 * constructor, and passes the dialog and the clicked view along.
 */
package com.android.ddat.login.login;

import android.view.View;

public final class RulesTipClickListener implements View.OnClickListener {
    public final RulesTipDialog dialog;

    public RulesTipClickListener(RulesTipDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Any code other than 0 selects the second handler.
        switch (action) {
            case 0:
            RulesTipDialog.onFirstViewClick(dialog, view);
            break;
            default:
            RulesTipDialog.onSecondViewClick(dialog, view);
            
        }
    }

    public final int action;
}
