/*
 * Routes clicks on ChangePwdActivity's views to two static handlers. An index of 0 calls
 * onFirstViewClick; any other value calls onSecondViewClick.
 */
package com.tornerex.brileren.ui.personal.changepwd;

import android.view.View;

public final class ChangePwdClickListener implements View.OnClickListener {
    public final int index;
    public final ChangePwdActivity activity;

    public ChangePwdClickListener(ChangePwdActivity changePwdActivity, int i) {
        this.index = i;
        this.activity = changePwdActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        ChangePwdActivity changePwdActivity = this.activity;
        switch (i) {
            case 0:
                ChangePwdActivity.onFirstViewClick(changePwdActivity, view);
                return;
            // Every index except 0 falls to the second handler.
            default:
                ChangePwdActivity.onSecondViewClick(changePwdActivity, view);
                return;
        }
    }
}
