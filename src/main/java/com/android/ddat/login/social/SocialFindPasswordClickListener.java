/*
 * Sends a click on the find-password screen either to sendVerificationCode or to resetPassword on
 * SocialFindPasswordActivity, depending on the action code given at construction.
 */
package com.android.ddat.login.social;

import android.view.View;

public final class SocialFindPasswordClickListener implements View.OnClickListener {
    public final SocialFindPasswordActivity activity;

    public SocialFindPasswordClickListener(SocialFindPasswordActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only code 0 sends the verification code, and every other value triggers the password
        // reset.
        switch (action) {
            case 0:
            SocialFindPasswordActivity.sendVerificationCode(activity, view);
            break;
            default:
            SocialFindPasswordActivity.resetPassword(activity, view);
            
        }
    }

    public final int action;
}
