/*
 * Dispatches clicks on the splash screen to the owning activity's static agreement-accept or
 * permission-dialog handler, chosen by the index stored at construction.
 */
package com.tornerex.brileren.ui.splash;

import android.view.View;

public final class SplashClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final SplashActivity owner;

    public SplashClickListener(SplashActivity splashActivity, int i) {
        this.caseIndex = i;
        this.owner = splashActivity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 accepts the agreement, and every other value shows the permission dialog.
        switch (this.caseIndex) {
            case 0:
                SplashActivity.acceptAgreement(this.owner, view);
                return;
            default:
                SplashActivity.showPermissionDialog(this.owner, view);
                return;
        }
    }
}
