/*
 * Routes clicks on the task centre screen to one of three static handlers on
 * SocialTaskCenterActivity. The id given when the listener is built chooses the handler, and the
 * stored activity is passed along with the clicked view.
 */
package com.android.ddat.task;

import android.view.View;

public final class SocialTaskCenterClickListener implements View.OnClickListener {
    public final int id;
    public final SocialTaskCenterActivity activity;

    public SocialTaskCenterClickListener(SocialTaskCenterActivity socialTaskCenterActivity, int i) {
        this.id = i;
        this.activity = socialTaskCenterActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        SocialTaskCenterActivity socialTaskCenterActivity = this.activity;
        // Id 0 goes back and 1 signs in. Every other value, for example 2, calls the rule handler.
        switch (i) {
            case 0:
                SocialTaskCenterActivity.onBackClick(socialTaskCenterActivity, view);
                return;
            case 1:
                SocialTaskCenterActivity.onSignInClick(socialTaskCenterActivity, view);
                return;
            default:
                SocialTaskCenterActivity.onRuleClick(socialTaskCenterActivity, view);
                return;
        }
    }
}
