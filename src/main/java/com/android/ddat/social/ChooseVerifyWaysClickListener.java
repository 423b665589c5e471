/*
 * Sends a click to either the phone handler or the original-password verification handler on
 * ChooseVerifyWaysActivity, picked by the fixed action code. Code 0 selects phone, and every other
 * code selects the password path.
 */
package com.android.ddat.social;

import android.view.View;

public final class ChooseVerifyWaysClickListener implements View.OnClickListener {
    public final int action;
    public final ChooseVerifyWaysActivity activity;

    public ChooseVerifyWaysClickListener(ChooseVerifyWaysActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override 
    public final void onClick(View view) {
        int i = this.action;
        ChooseVerifyWaysActivity activity = this.activity;
        switch (i) {
            case 0:
                ChooseVerifyWaysActivity.onVerifyByPhoneClick(activity, view);
                return;
            default:
                ChooseVerifyWaysActivity.onVerifyByOriginPwdClick(activity, view);
                return;
        }
    }
}
