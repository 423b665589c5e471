/*
 * Dispatches account-safety clicks to five static handlers for changing the password, changing or
 * binding a phone, and changing or binding an email. Each handler receives the activity, the
 * clicked view and the same ActivityResultLauncher, so the screen it opens can return its result
 * through that launcher's registered callback.
 */
package com.android.ddat.aitu.safety;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

public final class AccountSafetyLauncherClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click
    public final int type;
    public final AccountSafetyActivity activity;
    /**
     * The launcher is only held here, not registered, and is passed unchanged to whichever handler
     * the type selects.
     */
    public final ActivityResultLauncher launcher;

    public AccountSafetyLauncherClickListener(AccountSafetyActivity accountSafetyActivity, ActivityResultLauncher activityResultLauncher, int i) {
        this.type = i;
        this.activity = accountSafetyActivity;
        this.launcher = activityResultLauncher;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        ActivityResultLauncher activityResultLauncher = this.launcher;
        AccountSafetyActivity accountSafetyActivity = this.activity;
        // 0 password, 1 change phone, 2 bind phone, 3 change email; 4 and any other code fall to
        // the bind-email handler.
        switch (i) {
            case 0:
                AccountSafetyActivity.handleChangePasswordClick(accountSafetyActivity, activityResultLauncher, view);
                return;
            case 1:
                AccountSafetyActivity.handleChangePhoneClick(accountSafetyActivity, activityResultLauncher, view);
                return;
            case 2:
                AccountSafetyActivity.handleBindPhoneClick(accountSafetyActivity, activityResultLauncher, view);
                return;
            case 3:
                AccountSafetyActivity.handleChangeEmailClick(accountSafetyActivity, activityResultLauncher, view);
                return;
            default:
                AccountSafetyActivity.handleBindEmailClick(accountSafetyActivity, activityResultLauncher, view);
                return;
        }
    }
}
