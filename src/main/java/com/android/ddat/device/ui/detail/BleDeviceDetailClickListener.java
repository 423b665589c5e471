/*
 * Lets one listener class serve seventeen click handlers on the device detail activity. The int
 * given at construction picks the handler; each click passes the activity and the clicked view
 * through unchanged, so one instance always reaches the same handler.
 */
package com.android.ddat.device.ui.detail;

import android.view.View;

public final class BleDeviceDetailClickListener implements View.OnClickListener {
    // selects which handler the click is forwarded to
    public final int type;
    public final BleDeviceDetailActivity activity;

    public BleDeviceDetailClickListener(BleDeviceDetailActivity bleDeviceDetailActivity, int i) {
        type = i;
        activity = bleDeviceDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0 to 15 map to the handler numbered one higher, for example type 4 calls
        // onDetailViewClick5 and type 15 calls onDetailViewClick16. Any other value, whether 16,
        // 100 or -1, falls to onDetailViewClick17.
        switch (type) {
            case 0:
                BleDeviceDetailActivity.onDetailViewClick1(activity, view);
                return;
            case 1:
                BleDeviceDetailActivity.onDetailViewClick2(activity, view);
                return;
            case 2:
                BleDeviceDetailActivity.onDetailViewClick3(activity, view);
                return;
            case 3:
                BleDeviceDetailActivity.onDetailViewClick4(activity, view);
                return;
            case 4:
                BleDeviceDetailActivity.onDetailViewClick5(activity, view);
                return;
            case 5:
                BleDeviceDetailActivity.onDetailViewClick6(activity, view);
                return;
            case 6:
                BleDeviceDetailActivity.onDetailViewClick7(activity, view);
                return;
            case 7:
                BleDeviceDetailActivity.onDetailViewClick8(activity, view);
                return;
            case 8:
                BleDeviceDetailActivity.onDetailViewClick9(activity, view);
                return;
            case 9:
                BleDeviceDetailActivity.onDetailViewClick10(activity, view);
                return;
            case 10:
                BleDeviceDetailActivity.onDetailViewClick11(activity, view);
                return;
            case 11:
                BleDeviceDetailActivity.onDetailViewClick12(activity, view);
                return;
            case 12:
                BleDeviceDetailActivity.onDetailViewClick13(activity, view);
                return;
            case 13:
                BleDeviceDetailActivity.onDetailViewClick14(activity, view);
                return;
            case 14:
                BleDeviceDetailActivity.onDetailViewClick15(activity, view);
                return;
            case 15:
                BleDeviceDetailActivity.onDetailViewClick16(activity, view);
                return;
            default:
                BleDeviceDetailActivity.onDetailViewClick17(activity, view);
                return;
        }
    }
}
