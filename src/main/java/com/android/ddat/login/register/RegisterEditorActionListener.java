/*
 * Passes IME editor actions from text fields to one of two RegisterActivity handlers, chosen by
 * the action code. It returns that handler's boolean so the framework knows whether the action was
 * consumed.
 */
package com.android.ddat.login.register;

import android.view.KeyEvent;
import android.widget.TextView;

public final class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    public final RegisterActivity activity;

    public RegisterEditorActionListener(RegisterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Each branch returns directly, so no break is needed, and anything other than 0 uses the
        // second handler.
        switch (action) {
            case 0:
            return RegisterActivity.onFirstEditorAction(activity, textView, i, keyEvent);
            default:
            return RegisterActivity.onSecondEditorAction(activity, textView, i, keyEvent);
            
        }
    }

    public final int action;
}
