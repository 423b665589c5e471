/*
 * Dispatches clicks on the account cancellation screen to two static AccountCancellationActivity
 * handlers, passing the held activity and the clicked view.
 */
package com.tornerex.brileren.ui.personal.safety.cancellation;

import android.view.View;

public final class AccountCancellationClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final AccountCancellationActivity activity;

    public AccountCancellationClickListener(AccountCancellationActivity accountCancellationActivity, int i) {
        this.action = i;
        this.activity = accountCancellationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 handles back, and any other code, not just 1, reaches onDeleteCheckClick.
        switch (this.action) {
            case 0:
                AccountCancellationActivity.onBackClick(this.activity, view);
                return;
            default:
                AccountCancellationActivity.onDeleteCheckClick(this.activity, view);
                return;
        }
    }
}
