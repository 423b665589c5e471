/*
 * Delivers an activity result either to a device detail activity or to a playlist dialog fragment,
 * with the int given at construction deciding which.
 */
package com.android.ddat.device.ui.detail;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class BleDeviceActivityResultListener implements ActivityResultCallback {
    // selects which handler the result is forwarded to
    public final int type;
    /**
     * Typed as Object so one class can serve both owners; its real type must match the chosen
     * branch.
     */
    public final Object target;

    public BleDeviceActivityResultListener(Object obj, int i) {
        type = i;
        target = obj;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // Type 0 needs target to be a BleDeviceDetailActivity, any other type needs a
        // DevicePlaylistDialogFragment; a mismatch, or a result that is not an ActivityResult,
        // throws ClassCastException.
        switch (type) {
            case 0:
                BleDeviceDetailActivity.handleDetailActivityResult((BleDeviceDetailActivity) target, (ActivityResult) obj);
                return;
            default:
                DevicePlaylistDialogFragment.handlePlaylistActivityResult((DevicePlaylistDialogFragment) target, (ActivityResult) obj);
                return;
        }
    }
}
