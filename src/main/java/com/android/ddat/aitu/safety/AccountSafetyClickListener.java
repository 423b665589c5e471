/*
 * Sends clicks on AccountSafetyActivity to either its back handler or its account-cancellation
 * handler, chosen by the type code fixed at construction.
 */
package com.android.ddat.aitu.safety;

import android.view.View;

public final class AccountSafetyClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click
    public final int type;
    public final AccountSafetyActivity activity;

    public AccountSafetyClickListener(AccountSafetyActivity accountSafetyActivity, int type) {
        this.type = type;
        this.activity = accountSafetyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        AccountSafetyActivity accountSafetyActivity = this.activity;
        // Only type 0 means back; any other value starts the account-cancellation handler.
        switch (i) {
            case 0:
                AccountSafetyActivity.handleBackClick(accountSafetyActivity, view);
                return;
            default:
                AccountSafetyActivity.handleAccountCancellationClick(accountSafetyActivity, view);
                return;
        }
    }
}
