/*
 * Routes a click on an AccountActivity view to one of two static handlers. It also hands over an
 * ActivityResultLauncher, which the handler can use to start another screen and get its result
 * back. The stored index picks the handler: 0 goes to onProfileClick, and every other value goes
 * to onNicknameClick.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

public final class AccountLauncherClickListener implements View.OnClickListener {
    public final int index;
    /**
     * Passed through untouched to whichever handler is chosen; this class never launches it
     * itself.
     */
    public final ActivityResultLauncher launcher;
    public final AccountActivity activity;

    public AccountLauncherClickListener(ActivityResultLauncher activityResultLauncher, AccountActivity accountActivity, int i) {
        this.index = i;
        this.launcher = activityResultLauncher;
        this.activity = accountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        AccountActivity accountActivity = this.activity;
        ActivityResultLauncher activityResultLauncher = this.launcher;
        switch (i) {
            case 0:
                AccountActivity.onProfileClick(activityResultLauncher, accountActivity, view);
                return;
            // Any index other than 0, for example 1 or -1, reaches this branch.
            default:
                AccountActivity.onNicknameClick(activityResultLauncher, accountActivity, view);
                return;
        }
    }
}
