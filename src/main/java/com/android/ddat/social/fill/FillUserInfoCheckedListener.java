/*
 * Relays check-state changes of the gender buttons on FillUserInfoActivity to a male or female
 * handler. Each call passes the activity, the button and its new checked state, and the fixed
 * action code picks the handler.
 */
package com.android.ddat.social.fill;

import android.widget.CompoundButton;

public final class FillUserInfoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final FillUserInfoActivity activity;

    public FillUserInfoCheckedListener(FillUserInfoActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override 
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        int i = this.action;
        FillUserInfoActivity activity = this.activity;
        switch (i) {
            case 0:
                FillUserInfoActivity.onMaleCheckedChanged(activity, view, isChecked);
                return;
            // Only code 0 means male; every other code, such as 1 or -3, reaches the female
            // handler.
            default:
                FillUserInfoActivity.onFemaleCheckedChanged(activity, view, isChecked);
                return;
        }
    }
}
