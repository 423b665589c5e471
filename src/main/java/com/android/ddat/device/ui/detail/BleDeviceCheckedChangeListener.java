/*
 * Forwards a switch change, with the button and its new checked state, to one of three handlers
 * chosen by the int given at construction.
 */
package com.android.ddat.device.ui.detail;

import android.widget.CompoundButton;

public final class BleDeviceCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // selects which handler the change is forwarded to
    public final int type;
    /**
     * Holds either the detail activity or the playlist fragment; which one depends on type.
     */
    public final Object target;

    public BleDeviceCheckedChangeListener(Object obj, int i) {
        type = i;
        target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Types 0 and 1 cast target to BleDeviceDetailActivity and call onDetailSwitchChanged1 or
        // 2; any other value casts it to DevicePlaylistDialogFragment, so a wrong pairing throws
        // ClassCastException.
        switch (type) {
            case 0:
                BleDeviceDetailActivity.onDetailSwitchChanged1((BleDeviceDetailActivity) target, compoundButton, z);
                return;
            case 1:
                BleDeviceDetailActivity.onDetailSwitchChanged2((BleDeviceDetailActivity) target, compoundButton, z);
                return;
            default:
                DevicePlaylistDialogFragment.onPlaylistSwitchChanged((DevicePlaylistDialogFragment) target, compoundButton, z);
                return;
        }
    }
}
