/*
 * Passes activity results back into AccountActivity. Each instance holds the activity and an
 * index: 0 sends the result to onFirstLauncherResult, and any other value sends it to
 * onSecondLauncherResult.
 */
package com.tornerex.brileren.ui.personal.account;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class AccountResultCallback implements ActivityResultCallback {
    public final int index;
    public final AccountActivity activity;

    public AccountResultCallback(AccountActivity accountActivity, int i) {
        this.index = i;
        this.activity = accountActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.index;
        AccountActivity accountActivity = this.activity;
        // The callback is declared without a type parameter, so the result comes in as Object. A
        // value that is not an ActivityResult throws ClassCastException here, before any handler
        // runs.
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 0:
                AccountActivity.onFirstLauncherResult(accountActivity, activityResult);
                return;
            // Every index except 0 ends up here.
            default:
                AccountActivity.onSecondLauncherResult(accountActivity, activityResult);
                return;
        }
    }
}
