/*
 * Routes clicks on the sign-up screen to SignUpActivity: type 0 to pay tips, 1 to fill info, and
 * anything else to the sign-up action.
 */
package com.android.ddat.activity.enroll;

import android.view.View;

public final class SignUpClickListener implements View.OnClickListener {
    public final int type;
    public final SignUpActivity activity;


    public SignUpClickListener(SignUpActivity signUpActivity, int type) {
        this.type = type;
        this.activity = signUpActivity;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        SignUpActivity signUpActivity = this.activity;
        // Because of the default branch, an unlisted type such as 2 or 7 triggers sign-up.
        switch (type) {
            case 0:
                SignUpActivity.onPayTipsClick(signUpActivity, view);
                return;
            case 1:
                SignUpActivity.onFillInfoClick(signUpActivity, view);
                return;
            default:
                SignUpActivity.onSignUpClick(signUpActivity, view);
                return;
        }
    }
}
