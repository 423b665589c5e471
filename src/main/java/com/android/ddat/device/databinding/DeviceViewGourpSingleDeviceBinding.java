package com.android.ddat.device.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout rooted in a ConstraintLayout that holds one ImageView.
 */
public final class DeviceViewGourpSingleDeviceBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView imageView;

    /**
     * Both views are stored as passed in, with no lookup or check here.
     */
    public DeviceViewGourpSingleDeviceBinding(ConstraintLayout rootView, ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
