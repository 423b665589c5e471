/*
 * Routes a click to one of two static SetPasswordActivity handlers, chosen by the action code
 * captured at construction, with the activity passed explicitly.
 */
package com.android.ddat.login.setpwd;

import android.view.View;

public final class SetPasswordClickListener implements View.OnClickListener {
    public final SetPasswordActivity activity;

    public SetPasswordClickListener(SetPasswordActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 picks the first handler, and all other values pick the second.
        switch (action) {
            case 0:
            SetPasswordActivity.onFirstViewClick(activity, view);
            break;
            default:
            SetPasswordActivity.onSecondViewClick(activity, view);
            
        }
    }

    public final int action;
}
