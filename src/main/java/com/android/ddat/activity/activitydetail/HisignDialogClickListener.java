/*
 * Adapts HisignDialogAction.ActionListener callbacks to static handlers chosen by an integer code
 * fixed at construction. onClick forwards the stored Context together with the dialog and action
 * index it receives, unchanged, so each handler decides what the index means.
 */
package com.android.ddat.activity.activitydetail;

import android.content.Context;

import com.android.ddat.activity.mine.UserActivityFragment;
import com.android.ddat.amap.navi.EmptyAMapPageManager;
import com.tornerex.brileren.ui.device.ProxyDevicePageManager;
import com.tornerex.brileren.ui.pagemanager.DevicePageManager;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

// Dialog action listener; type selects which handler receives the dialog action.
public final class HisignDialogClickListener implements HisignDialogAction.ActionListener {
    public final int type;
    /**
     * Context passed to whichever handler runs; it is not checked for null here.
     */
    public final Context context;

    public HisignDialogClickListener(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void onClick(HisignDialog dialog, int index) {
        // Codes 0 to 4 have their own branch and return; every other code, such as 5, ends in
        // DevicePageManager.openAppDetailsSettingsForBluetooth after the switch.
        switch (this.type) {
            case 0:
                ActivityDetailActivity.onUpgradeDialogConfirm(this.context, dialog, index);
                return;
            case 1:
                UserActivityFragment.onUpgradeDialogConfirm(this.context, dialog, index);
                return;
            case 2:
                EmptyAMapPageManager.onUpgradeConfirmed(this.context, dialog, index);
                return;
            case 3:
                ProxyDevicePageManager.openAppSettings(this.context, dialog, index);
                return;
            case 4:
                DevicePageManager.openAppDetailsSettingsForMic(this.context, dialog, index);
                return;
        }
        DevicePageManager.openAppDetailsSettingsForBluetooth(this.context, dialog, index);
    }
}
