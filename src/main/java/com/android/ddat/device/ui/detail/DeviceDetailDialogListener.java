/*
 * Forwards a dialog action with two captured objects to one of two handlers, chosen by the int
 * given at construction.
 */
package com.android.ddat.device.ui.detail;

import tornerex.brileren.data.bean.database.DeviceEntity;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

import java.util.List;

public final class DeviceDetailDialogListener implements HisignDialogAction.ActionListener {
    // selects which handler the dialog action is forwarded to
    public final int type;
    /**
     * Its type depends on type: a DeviceEntity for 0, a DevicePlaylistDialogFragment otherwise.
     */
    public final Object first;
    /**
     * Its type depends on type: a BleDeviceDetailActivity for 0, a List otherwise.
     */
    public final Object second;

    public DeviceDetailDialogListener(Object obj, Object obj2, int i) {
        type = i;
        first = obj;
        second = obj2;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        // A first or second object of the wrong type for the chosen branch throws
        // ClassCastException.
        switch (type) {
            case 0:
                BleDeviceDetailActivity.onDeviceDialogAction((DeviceEntity) first, (BleDeviceDetailActivity) second, hisignDialog, i);
                return;
            default:
                DevicePlaylistDialogFragment.onPlaylistDialogAction((DevicePlaylistDialogFragment) first, (List) second, hisignDialog, i);
                return;
        }
    }
}
