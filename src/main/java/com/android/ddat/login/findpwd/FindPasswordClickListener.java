/*
 * Lets one listener class serve six different clicks on FindPasswordActivity: the action code
 * stored at construction picks which static handler receives the activity and the clicked view.
 */
package com.android.ddat.login.findpwd;

import android.view.View;

public final class FindPasswordClickListener implements View.OnClickListener {
    public final int action;
    public final FindPasswordActivity activity;

    public FindPasswordClickListener(FindPasswordActivity findPasswordActivity, int i) {
        this.action = i;
        this.activity = findPasswordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        FindPasswordActivity target = this.activity;
        // Codes 0 to 4 map in order to onBackClicked, selectPhoneRegister, selectEmailRegister,
        // onSendCodeClicked and onSubmitClicked; any other code, such as 5 or -1, reaches
        // clearPhoneInput.
        switch (i) {
            case 0:
                FindPasswordActivity.onBackClicked(target, view);
                return;
            case 1:
                FindPasswordActivity.selectPhoneRegister(target, view);
                return;
            case 2:
                FindPasswordActivity.selectEmailRegister(target, view);
                return;
            case 3:
                FindPasswordActivity.onSendCodeClicked(target, view);
                return;
            case 4:
                FindPasswordActivity.onSubmitClicked(target, view);
                return;
            default:
                FindPasswordActivity.clearPhoneInput(target, view);
                return;
        }
    }
}
