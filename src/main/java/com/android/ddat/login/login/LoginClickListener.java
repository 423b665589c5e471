/*
 * Forwards a click to one of four static LoginActivity handlers, using the action code stored at
 * construction. The same class is built once per view with a different code.
 */
package com.android.ddat.login.login;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0, 1 and 2 are exact matches, so a code of 3 or any other value falls through to
        // the fourth handler.
        switch (action) {
            case 0:
            LoginActivity.onFirstViewClick(activity, view);
            break;
            case 1:
            LoginActivity.onSecondViewClick(activity, view);
            break;
            case 2:
            LoginActivity.onThirdViewClick(activity, view);
            break;
            default:
            LoginActivity.onFourthViewClick(activity, view);
            
        }
    }

    public final int action;
}
