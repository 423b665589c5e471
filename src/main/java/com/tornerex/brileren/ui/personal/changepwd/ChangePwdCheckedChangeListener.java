/*
 * Routes checked-state changes on ChangePwdActivity's compound buttons to three static handlers.
 * Each instance holds the activity and a fixed index. The activity, the button and the new checked
 * state are passed through unchanged to the handler the index selects.
 */
package com.tornerex.brileren.ui.personal.changepwd;

import android.widget.CompoundButton;

public final class ChangePwdCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final ChangePwdActivity activity;

    public ChangePwdCheckedChangeListener(ChangePwdActivity changePwdActivity, int i) {
        this.index = i;
        this.activity = changePwdActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.index;
        ChangePwdActivity changePwdActivity = this.activity;
        switch (i) {
            case 0:
                ChangePwdActivity.onFirstPasswordToggleChanged(changePwdActivity, compoundButton, z);
                return;
            case 1:
                ChangePwdActivity.onSecondPasswordToggleChanged(changePwdActivity, compoundButton, z);
                return;
            // 0 and 1 take their own handlers; 2 and any other value reach the third one here.
            default:
                ChangePwdActivity.onThirdPasswordToggleChanged(changePwdActivity, compoundButton, z);
                return;
        }
    }
}
