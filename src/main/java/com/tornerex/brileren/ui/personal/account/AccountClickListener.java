/*
 * Routes clicks on AccountActivity's views to its static handlers. One listener class serves every
 * view: each instance holds the activity and a fixed index chosen when it is built. onClick
 * switches on that index to pick the handler, passing the activity and the clicked view along
 * unchanged.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

public final class AccountClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is built and read on every click. Values 0 through 6 each select
     * their own handler; any other value, negative ones included, falls to the birthday handler.
     */
    public final int index;
    public final AccountActivity activity;

    public AccountClickListener(AccountActivity accountActivity, int i) {
        this.index = i;
        this.activity = accountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        AccountActivity accountActivity = this.activity;
        // Each case returns straight after its call, so exactly one handler runs per click.
        switch (i) {
            case 0:
                AccountActivity.onEditLabelsClick(accountActivity, view);
                return;
            case 1:
                AccountActivity.onPersonalBackgroundClick(accountActivity, view);
                return;
            case 2:
                AccountActivity.onSexClick(accountActivity, view);
                return;
            case 3:
                AccountActivity.onSexCancelClick(accountActivity, view);
                return;
            case 4:
                AccountActivity.onMaleClick(accountActivity, view);
                return;
            case 5:
                AccountActivity.onFemaleClick(accountActivity, view);
                return;
            case 6:
                AccountActivity.onAvatarClick(accountActivity, view);
                return;
            // This branch catches 7 and every value outside 0–6, so a wrong index still calls a
            // handler rather than being ignored.
            default:
                AccountActivity.onBirthdayClick(accountActivity, view);
                return;
        }
    }
}
