/*
 * Implements ViewBinding with only getRoot, which returns null and holds no views.
 */
package com.android.ddat.device.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DeviceItemConnectBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
