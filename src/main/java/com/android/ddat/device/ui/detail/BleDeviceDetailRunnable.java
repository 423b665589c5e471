/*
 * Runs one of five activity tasks on the detail activity, chosen by the int given at construction,
 * so it can be posted to a handler or executor.
 */
package com.android.ddat.device.ui.detail;

public final class BleDeviceDetailRunnable implements Runnable {
    // selects which task is run
    public final int type;
    public final BleDeviceDetailActivity activity;

    public BleDeviceDetailRunnable(BleDeviceDetailActivity bleDeviceDetailActivity, int i) {
        type = i;
        activity = bleDeviceDetailActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Types 0 and 1 call tasks defined in the activity's inner classes; 2 and 3 call
        // runDetailTask1 and 2; any other value, such as 4 or -1, calls runDetailTask3.
        switch (type) {
            case 0:
                BleDeviceDetailActivity$initData$9.runInitTask(activity);
                return;
            case 1:
                BleDeviceDetailActivity$mDeviceResponseCallback$1$onConnectFail$1.handleConnectFail(activity);
                return;
            case 2:
                BleDeviceDetailActivity.runDetailTask1(activity);
                return;
            case 3:
                BleDeviceDetailActivity.runDetailTask2(activity);
                return;
            default:
                BleDeviceDetailActivity.runDetailTask3(activity);
                return;
        }
    }
}
