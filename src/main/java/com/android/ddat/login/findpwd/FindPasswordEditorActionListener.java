/*
 * Passes an editor action from a text field to one of two static FindPasswordActivity handlers
 * chosen by the stored action code, and returns that handler's boolean result.
 */
package com.android.ddat.login.findpwd;

import android.view.KeyEvent;
import android.widget.TextView;

public final class FindPasswordEditorActionListener implements TextView.OnEditorActionListener {
    public final int action;
    public final FindPasswordActivity activity;

    public FindPasswordEditorActionListener(FindPasswordActivity findPasswordActivity, int i) {
        this.action = i;
        this.activity = findPasswordActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int i2 = this.action;
        FindPasswordActivity target = this.activity;
        // Code 0 routes to the password handler and every other code to the repeat one; under the
        // TextView contract, a true result marks the action as handled.
        switch (i2) {
            case 0:
                return FindPasswordActivity.onPasswordEditorAction(target, textView, i, keyEvent);
            default:
                return FindPasswordActivity.onRepeatPasswordEditorAction(target, textView, i, keyEvent);
        }
    }
}
