/*
 * Sends a click in the privacy dialog to one of two static handlers on LoginPrivacyDialogFragment,
 * chosen by the action code fixed at construction.
 */
package com.android.ddat.login.login;

import android.view.View;

public final class LoginPrivacyClickListener implements View.OnClickListener {
    public final LoginPrivacyDialogFragment fragment;

    public LoginPrivacyClickListener(LoginPrivacyDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 runs the first handler, and every other value runs the second.
        switch (action) {
            case 0:
            LoginPrivacyDialogFragment.onFirstViewClick(fragment, view);
            break;
            default:
            LoginPrivacyDialogFragment.onSecondViewClick(fragment, view);
            
        }
    }

    public final int action;
}
