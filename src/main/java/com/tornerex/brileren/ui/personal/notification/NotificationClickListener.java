/*
 * Sends clicks on the notification screen to one of two static NotificationActivity handlers. Code
 * 0 goes to onBackClick, and every other value, such as 1 or 5, goes to onBlacklistClick, with the
 * activity and view passed through.
 */
package com.tornerex.brileren.ui.personal.notification;

import android.view.View;

public final class NotificationClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final NotificationActivity activity;

    public NotificationClickListener(NotificationActivity notificationActivity, int i) {
        this.action = i;
        this.activity = notificationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                NotificationActivity.onBackClick(this.activity, view);
                return;
            default:
                NotificationActivity.onBlacklistClick(this.activity, view);
                return;
        }
    }
}
