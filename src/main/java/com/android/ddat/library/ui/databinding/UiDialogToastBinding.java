/*
 * Inflates the toast dialog layout and binds its root ConstraintLayout, a loading icon and a
 * loading text view into final fields. Both inflate methods go through the three-argument one,
 * which finds each child by ID and fails at once if one is missing.
 */
package com.android.ddat.library.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.library.ui.R;

public final class UiDialogToastBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final ImageView loadingIcon;
    public final TextView loadingText;

    public UiDialogToastBinding(ConstraintLayout rootLayout, ImageView loadingIcon, TextView loadingText) {
        this.rootLayout = rootLayout;
        this.loadingIcon = loadingIcon;
        this.loadingText = loadingText;
    }

    /**
     * Inflates without attaching, so the caller is left to add the root view to a parent.
     */
    public static UiDialogToastBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static UiDialogToastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the inflated root, not the parent, is returned; the explicit
        // addView below then attaches it when asked.
        View view = inflater.inflate(R.layout.ui_dialog_toast, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // id always holds the ID of the lookup in progress, so the exception below names the first
        // view that was not found.
        int id = R.id.ivLoading;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.tvLoading;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                return new UiDialogToastBinding((ConstraintLayout) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
