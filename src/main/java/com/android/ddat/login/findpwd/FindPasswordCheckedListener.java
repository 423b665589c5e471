/*
 * Forwards each checked-state change, together with the button and its new checked value, to one
 * of two static FindPasswordActivity handlers chosen by the action code fixed at construction.
 */
package com.android.ddat.login.findpwd;

import android.widget.CompoundButton;

public final class FindPasswordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final FindPasswordActivity activity;

    public FindPasswordCheckedListener(FindPasswordActivity findPasswordActivity, int i) {
        this.action = i;
        this.activity = findPasswordActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.action;
        FindPasswordActivity target = this.activity;
        // Code 0 goes to togglePasswordVisibility; any other value, such as 1 or -1, falls through
        // to toggleRepeatPasswordVisibility.
        switch (i) {
            case 0:
                FindPasswordActivity.togglePasswordVisibility(target, compoundButton, z);
                return;
            default:
                FindPasswordActivity.toggleRepeatPasswordVisibility(target, compoundButton, z);
                return;
        }
    }
}
