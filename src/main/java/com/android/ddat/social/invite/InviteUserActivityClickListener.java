/*
 * Dispatches view clicks to static handlers on InviteUserActivity, passing along the stored
 * activity. The id fixed in the constructor decides which handler runs.
 */
package com.android.ddat.social.invite;

import android.view.View;

public final class InviteUserActivityClickListener implements View.OnClickListener {
    public final int id;
    public final InviteUserActivity activity;

    public InviteUserActivityClickListener(InviteUserActivity inviteUserActivity, int id) {
        this.id = id;
        this.activity = inviteUserActivity;
    }

    @Override
    public final void onClick(View v) {
        InviteUserActivity inviteUserActivity = this.activity;
        // Id 0 maps to back and 1 to invite. Any other id, for example 2, reaches the invite-code
        // handler by default.
        switch (this.id) {
            case 0:
                InviteUserActivity.onBackClick(inviteUserActivity, v);
                return;
            case 1:
                InviteUserActivity.onInviteClick(inviteUserActivity, v);
                return;
            default:
                InviteUserActivity.onInviteCodeClick(inviteUserActivity, v);
                return;
        }
    }
}
