/*
 * Wraps an already inflated view tree whose root is a LinearLayout holding a RecyclerView with ID
 * rvMedalCategoryTitle. There is no inflate method, so the caller inflates the layout and passes
 * its root to bind.
 */
package com.android.ddat.user.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.user.R;

public final class UserLayoutMedalCategoryBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final RecyclerView rvMedalCategoryTitle;

    public UserLayoutMedalCategoryBinding(LinearLayout rootView,
                                          RecyclerView rvMedalCategoryTitle) {
        this.rootView = rootView;
        this.rvMedalCategoryTitle = rvMedalCategoryTitle;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static UserLayoutMedalCategoryBinding bind(View rootView) {
        RecyclerView rvMedalCategoryTitle = ViewBindings.findChildViewById(rootView, R.id.rvMedalCategoryTitle);
        if (rvMedalCategoryTitle == null) {
            // bind throws when the ID is absent, so bindings built through it never hold a null
            // RecyclerView.
            throw new NullPointerException("Missing required view with ID: rvMedalCategoryTitle");
        }
        // The cast throws ClassCastException unless the root passed in is a LinearLayout.
        return new UserLayoutMedalCategoryBinding((LinearLayout) rootView, rvMedalCategoryTitle);
    }
}
