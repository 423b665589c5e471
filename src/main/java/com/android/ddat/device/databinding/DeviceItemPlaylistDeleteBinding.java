/*
 * Implements ViewBinding with only getRoot, which returns null and has no fields.
 */
package com.android.ddat.device.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DeviceItemPlaylistDeleteBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
