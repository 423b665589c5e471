/*
 * Sends clicks on the account-safety screen to one of four static handlers on
 * SocialAccountSafetyActivity. Each handler receives the stored activity and the clicked view, and
 * the constructor's id selects which one runs.
 */
package com.android.ddat.social.safety;

import android.view.View;

public final class SocialAccountSafetyClickListener implements View.OnClickListener {
    public final int id;
    public final SocialAccountSafetyActivity activity;

    public SocialAccountSafetyClickListener(SocialAccountSafetyActivity socialAccountSafetyActivity, int i) {
        this.id = i;
        this.activity = socialAccountSafetyActivity;
    }

    @Override
    public final void onClick(View view) {
        // Ids 0, 1 and 2 pick back, change-phone and change-password. Every id outside that range,
        // including negatives, reaches the cancel-account handler.
        switch (this.id) {
            case 0:
                SocialAccountSafetyActivity.onBackClick(this.activity, view);
                return;
            case 1:
                SocialAccountSafetyActivity.onChangePhoneClick(this.activity, view);
                return;
            case 2:
                SocialAccountSafetyActivity.onChangePasswordClick(this.activity, view);
                return;
            default:
                SocialAccountSafetyActivity.onCancelAccountClick(this.activity, view);
                return;
        }
    }
}
