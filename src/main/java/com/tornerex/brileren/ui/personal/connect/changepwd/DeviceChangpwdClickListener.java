/*
 * Dispatches clicks in the device password change screen to one of two static
 * DeviceChangpwdActivity handlers. The handler is chosen by the click type fixed when the listener
 * is built, and the same activity instance is passed on every click.
 */
package com.tornerex.brileren.ui.personal.connect.changepwd;

import android.view.View;

public final class DeviceChangpwdClickListener implements android.view.View.OnClickListener {
    public final DeviceChangpwdActivity activity;
    public final int clickType;

    public DeviceChangpwdClickListener(DeviceChangpwdActivity deviceChangpwdActivity, int clickType) {
        this.clickType = clickType;
        this.activity = deviceChangpwdActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                DeviceChangpwdActivity.onPasswordViewClick(this.activity, view);
                return;
            // Any click type except 0 lands here, so a new button without its own case still
            // reaches the action handler.
            default:
                DeviceChangpwdActivity.onActionViewClick(this.activity, view);
                return;
        }
    }
}
