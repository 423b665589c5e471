/*
 * Passes activity results to AiTuAccountActivity's static result handlers. The index fixed at
 * construction decides the target: 0 goes to onFirstLauncherResult, and every other value goes to
 * onSecondLauncherResult.
 */
package com.tornerex.brileren.ui.personal.account;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class AiTuAccountResultCallback implements ActivityResultCallback {
    public final int index;
    public final AiTuAccountActivity activity;

    public AiTuAccountResultCallback(AiTuAccountActivity aiTuAccountActivity, int i) {
        this.index = i;
        this.activity = aiTuAccountActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.index;
        AiTuAccountActivity aiTuAccountActivity = this.activity;
        // The raw Object is cast before dispatch, so a payload that is not an ActivityResult fails
        // here with ClassCastException.
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 0:
                AiTuAccountActivity.onFirstLauncherResult(aiTuAccountActivity, activityResult);
                return;
            // This branch takes any index other than 0.
            default:
                AiTuAccountActivity.onSecondLauncherResult(aiTuAccountActivity, activityResult);
                return;
        }
    }
}
