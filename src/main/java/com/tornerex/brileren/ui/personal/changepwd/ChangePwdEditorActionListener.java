/*
 * Routes editor actions from ChangePwdActivity's text fields to one of two static handlers chosen
 * by the stored index, passing through the view, the action code and the key event.
 */
package com.tornerex.brileren.ui.personal.changepwd;

import android.view.KeyEvent;
import android.widget.TextView;

public final class ChangePwdEditorActionListener implements TextView.OnEditorActionListener {
    public final int index;
    public final ChangePwdActivity activity;

    public ChangePwdEditorActionListener(ChangePwdActivity changePwdActivity, int i) {
        this.index = i;
        this.activity = changePwdActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int i2 = this.index;
        ChangePwdActivity changePwdActivity = this.activity;
        switch (i2) {
            case 0:
                return ChangePwdActivity.onFirstEditorAction(changePwdActivity, textView, i, keyEvent);
            // Every index other than 0 uses the second handler.
            default:
                return ChangePwdActivity.onSecondEditorAction(changePwdActivity, textView, i, keyEvent);
        }
    }
}
