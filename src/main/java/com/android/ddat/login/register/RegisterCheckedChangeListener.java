/*
 * Forwards check-state changes of compound buttons to one of three static RegisterActivity
 * handlers. The handler is picked by the action code from construction and receives the button and
 * its new checked state.
 */
package com.android.ddat.login.register;

import android.widget.CompoundButton;

public final class RegisterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterActivity activity;

    public RegisterCheckedChangeListener(RegisterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // 0 and 1 are exact matches, and any other code, including negatives, reaches the third
        // handler.
        switch (action) {
            case 0:
            RegisterActivity.onFirstCheckedChange(activity, compoundButton, z);
            break;
            case 1:
            RegisterActivity.onSecondCheckedChange(activity, compoundButton, z);
            break;
            default:
            RegisterActivity.onThirdCheckedChange(activity, compoundButton, z);
            
        }
    }

    public final int action;
}
