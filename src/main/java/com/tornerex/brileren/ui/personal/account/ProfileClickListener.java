/*
 * Routes clicks on ProfileActivity's views to two static handlers. An index of 0 calls
 * onFirstViewClick; any other value calls onSecondViewClick, with the activity and the clicked
 * view passed along.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

public final class ProfileClickListener implements View.OnClickListener {
    public final int index;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity profileActivity, int i) {
        this.index = i;
        this.activity = profileActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        ProfileActivity profileActivity = this.activity;
        switch (i) {
            case 0:
                ProfileActivity.onFirstViewClick(profileActivity, view);
                return;
            // Every index except 0 reaches this branch.
            default:
                ProfileActivity.onSecondViewClick(profileActivity, view);
                return;
        }
    }
}
