/*
 * Forwards LiveData values to one of three activity handlers, chosen by the int given at
 * construction.
 */
package com.android.ddat.device.ui.detail;

import androidx.lifecycle.Observer;

public final class BleDeviceDetailObserver implements Observer {
    // selects which handler the value is forwarded to
    public final int type;
    public final BleDeviceDetailActivity activity;

    public BleDeviceDetailObserver(BleDeviceDetailActivity bleDeviceDetailActivity, int i) {
        type = i;
        activity = bleDeviceDetailActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Type 0 expects a String and every other type an Integer; a value of another type throws
        // ClassCastException, while a null value passes the cast and reaches the handler as null.
        switch (type) {
            case 0:
                BleDeviceDetailActivity.onTextValueChanged(activity, (String) obj);
                return;
            case 1:
                BleDeviceDetailActivity.onNumberValueChanged1(activity, (Integer) obj);
                return;
            default:
                BleDeviceDetailActivity.onNumberValueChanged2(activity, (Integer) obj);
                return;
        }
    }
}
