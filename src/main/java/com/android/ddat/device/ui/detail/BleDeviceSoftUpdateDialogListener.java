/*
 * Forwards a software update dialog action to one of two handlers, adding the activity and the
 * update response captured at construction.
 */
package com.android.ddat.device.ui.detail;

import com.android.ddat.device.api.response.SoftNewestResponse;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class BleDeviceSoftUpdateDialogListener implements HisignDialogAction.ActionListener {
    // selects which handler the dialog action is forwarded to
    public final int type;
    public final BleDeviceDetailActivity activity;
    /**
     * Captured once, so every click on this dialog passes the same response object.
     */
    public final SoftNewestResponse response;

    public BleDeviceSoftUpdateDialogListener(BleDeviceDetailActivity bleDeviceDetailActivity, SoftNewestResponse softNewestResponse, int i) {
        type = i;
        activity = bleDeviceDetailActivity;
        response = softNewestResponse;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        // Type 0 calls onSoftUpdateAction1; any other value calls onSoftUpdateAction2.
        switch (type) {
            case 0:
                BleDeviceDetailActivity$initData$13.onSoftUpdateAction1(activity, response, hisignDialog, i);
                return;
            default:
                BleDeviceDetailActivity$initData$13.onSoftUpdateAction2(activity, response, hisignDialog, i);
                return;
        }
    }
}
