/*
 * Sends a click to one of three static handlers on DeviceCodeScanActivity, picked by the action
 * code captured when the listener is built. Both the activity and the code are final, so each
 * instance always calls the same handler.
 */
package com.android.ddat.task.scan;

import android.view.View;

public final class DeviceCodeScanClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceCodeScanActivity activity;

    public DeviceCodeScanClickListener(DeviceCodeScanActivity deviceCodeScanActivity, int i) {
        this.action = i;
        this.activity = deviceCodeScanActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        DeviceCodeScanActivity deviceCodeScanActivity = this.activity;
        // Codes 0 and 1 have their own handlers; all other codes fall to onOtherViewClick.
        switch (i) {
            case 0:
                DeviceCodeScanActivity.onFirstViewClick(deviceCodeScanActivity, view);
                return;
            case 1:
                DeviceCodeScanActivity.onSecondViewClick(deviceCodeScanActivity, view);
                return;
            default:
                DeviceCodeScanActivity.onOtherViewClick(deviceCodeScanActivity, view);
                return;
        }
    }
}
