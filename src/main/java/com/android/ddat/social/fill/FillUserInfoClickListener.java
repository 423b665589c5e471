/*
 * Dispatches clicks on the user info form to one of four static handlers on FillUserInfoActivity:
 * skip, avatar, birthday or next. The action code given at construction makes the choice, and the
 * activity and view are passed along.
 */
package com.android.ddat.social.fill;

import android.view.View;

public final class FillUserInfoClickListener implements View.OnClickListener {
    public final int action;
    public final FillUserInfoActivity activity;

    public FillUserInfoClickListener(FillUserInfoActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override 
    public final void onClick(View view) {
        int i = this.action;
        FillUserInfoActivity activity = this.activity;
        switch (i) {
            case 0:
                FillUserInfoActivity.onSkipClicked(activity, view);
                return;
            case 1:
                FillUserInfoActivity.onAvatarClicked(activity, view);
                return;
            case 2:
                FillUserInfoActivity.onBirthdayClicked(activity, view);
                return;
            // Code 3 and any other unmatched value lead to onNextClicked, so an out-of-range code
            // advances rather than doing nothing.
            default:
                FillUserInfoActivity.onNextClicked(activity, view);
                return;
        }
    }
}
