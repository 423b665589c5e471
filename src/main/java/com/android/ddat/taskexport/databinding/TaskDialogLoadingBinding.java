/*
 * Inflates the task_dialog_loading layout and keeps typed references to its root ConstraintLayout,
 * loading image and loading text, so callers reach those views without further lookups. The static
 * inflate method is the entry point, and it checks that both child views exist before building the
 * binding.
 */
package com.android.ddat.taskexport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.taskexport.R;

public final class TaskDialogLoadingBinding implements ViewBinding {

    public final ImageView loadingImage;

    public final TextView loadingText;

    public final ConstraintLayout root;

    public TaskDialogLoadingBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView) {
        this.root = constraintLayout;
        this.loadingImage = imageView;
        this.loadingText = textView;
    }

    public static TaskDialogLoadingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.task_dialog_loading, viewGroup, false);
        // id is updated before each lookup so the exception below names the first view that was
        // missing; if the image is absent, the text is never looked up.
        int id = R.id.ivLoading;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, id);
        if (imageView != null) {
            id = R.id.tvLoading;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, id);
            if (textView != null) {
                return new TaskDialogLoadingBinding((ConstraintLayout) inflate, imageView, textView);
            }
        }
        // Reached when either child view is null; the message carries the full resource name of
        // the missing ID.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }
}
