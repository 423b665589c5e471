package com.android.ddat.device.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout rooted in a ConstraintLayout that holds one TextView.
 */
public final class DeviceDialogTakePhotoAuthDemoBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView textView;

    /**
     * Both views are stored as passed in, with no lookup or check here.
     */
    public DeviceDialogTakePhotoAuthDemoBinding(ConstraintLayout rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
