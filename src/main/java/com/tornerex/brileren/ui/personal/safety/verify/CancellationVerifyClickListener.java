/*
 * Routes clicks on the cancellation verification screen to four static CancellationVerifyActivity
 * methods: back navigation, switching the verification mode, sending a code and showing the
 * cancellation dialog.
 */
package com.tornerex.brileren.ui.personal.safety.verify;

import android.view.View;

public final class CancellationVerifyClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final CancellationVerifyActivity activity;

    public CancellationVerifyClickListener(CancellationVerifyActivity cancellationVerifyActivity, int i) {
        this.action = i;
        this.activity = cancellationVerifyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 through 2 are matched directly; anything else, such as 3 or 7, opens the
        // cancellation dialog, so an unexpected code shows that dialog instead of being ignored.
        switch (this.action) {
            case 0:
                CancellationVerifyActivity.onBackClick(this.activity, view);
                return;
            case 1:
                CancellationVerifyActivity.switchVerifyMode(this.activity, view);
                return;
            case 2:
                CancellationVerifyActivity.sendVerificationCode(this.activity, view);
                return;
            default:
                CancellationVerifyActivity.showCancellationDialog(this.activity, view);
                return;
        }
    }
}
