/*
 * Receives activity results and passes each one, as an ActivityResult, to either the logout
 * handler or the user-info refresh handler of AccountSafetyActivity.
 */
package com.android.ddat.aitu.safety;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class AccountSafetyResultCallback implements ActivityResultCallback {
    // Selects which activity handler receives the result
    public final int type;
    public final AccountSafetyActivity activity;

    public AccountSafetyResultCallback(AccountSafetyActivity accountSafetyActivity, int i) {
        this.type = i;
        this.activity = accountSafetyActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.type;
        AccountSafetyActivity accountSafetyActivity = this.activity;
        // Type 0 handles logout and any other code handles refresh; the cast means this callback
        // fits only launchers whose contract produces an ActivityResult, such as
        // StartActivityForResult.
        switch (i) {
            case 0:
                AccountSafetyActivity.handleLogoutResult(accountSafetyActivity, (ActivityResult) obj);
                return;
            default:
                AccountSafetyActivity.handleUserInfoRefreshResult(accountSafetyActivity, (ActivityResult) obj);
                return;
        }
    }
}
