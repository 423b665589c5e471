/*
 * Routes a view click to one of two static handlers on AiTuLoginActivity, chosen by the action
 * code fixed at construction, so one listener class can serve more than one view.
 */
package com.android.ddat.login.login;

import android.view.View;

public final class AiTuLoginClickListener implements View.OnClickListener {
    public final AiTuLoginActivity activity;

    public AiTuLoginClickListener(AiTuLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is matched explicitly, so every other code, including negatives, reaches the
        // second handler.
        switch (action) {
            case 0:
            AiTuLoginActivity.onFirstViewClick(activity, view);
            break;
            default:
            AiTuLoginActivity.onSecondViewClick(activity, view);
            
        }
    }

    public final int action;
}
