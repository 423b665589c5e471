/*
 * Binds the views of the user_fragment_long_imageview layout. inflate builds the layout and hands
 * its root to bind, which finds long_image by ID and wraps the root and that view in a binding
 * whose fields give direct access to them.
 */
package com.android.ddat.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.user.R;

public final class UserFragmentLongImageviewBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final ImageView longImage;

    public UserFragmentLongImageviewBinding(ConstraintLayout rootView,
                                            ImageView longImage) {
        this.rootView = rootView;
        this.longImage = longImage;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static UserFragmentLongImageviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                           boolean attachToParent) {
        // Inflating with attachToRoot set to false returns the layout's own root rather than
        // parent, which is what bind needs, so attaching is then done by hand.
        View root = inflater.inflate(R.layout.user_fragment_long_imageview, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static UserFragmentLongImageviewBinding bind(View rootView) {
        ImageView longImage = ViewBindings.findChildViewById(rootView, R.id.long_image);
        if (longImage == null) {
            // A layout without long_image fails here instead of producing a binding with a null
            // field.
            throw new NullPointerException("Missing required view with ID: long_image");
        }
        // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException.
        return new UserFragmentLongImageviewBinding((ConstraintLayout) rootView, longImage);
    }
}
