package com.android.ddat.user.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root LinearLayout and its RecyclerView. Both fields are final and are stored by the
 * constructor as given.
 */
public final class UserLayoutMedalCategoryBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final RecyclerView recyclerview;

    public UserLayoutMedalCategoryBinding(LinearLayout rootView,
                                          RecyclerView recyclerview) {
        this.rootView = rootView;
        this.recyclerview = recyclerview;
    }

    /**
     * Returns the rootView passed to the constructor.
     */
    @Override
    public final View getRoot() {
        return rootView;
    }
}
