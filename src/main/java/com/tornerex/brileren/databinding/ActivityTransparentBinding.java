/*
 * Wraps the activity_transparent layout in a binding with no child views; its root must be a
 * FrameLayout. Inflate creates it with no parent, and getRoot returns it.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTransparentBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    public ActivityTransparentBinding(@NonNull FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityTransparentBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root's layout_ attributes unapplied until the caller attaches
        // it.
        return new ActivityTransparentBinding(
                (FrameLayout) inflater.inflate(com.brileren.social.R.layout.activity_transparent, null, false));
    }
}
