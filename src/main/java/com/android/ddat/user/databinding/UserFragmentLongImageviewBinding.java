package com.android.ddat.user.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root ConstraintLayout and its ImageView. Both fields are final and are stored by the
 * constructor as given.
 */
public final class UserFragmentLongImageviewBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final ImageView imageview;

    public UserFragmentLongImageviewBinding(ConstraintLayout rootView,
                                            ImageView imageview) {
        this.rootView = rootView;
        this.imageview = imageview;
    }

    /**
     * Returns the rootView passed to the constructor.
     */
    @Override
    public final View getRoot() {
        return rootView;
    }
}
