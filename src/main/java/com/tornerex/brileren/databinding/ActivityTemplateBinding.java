/*
 * Binds the activity_template layout, pairing its ConstraintLayout root with lottieView. Inflate
 * builds the tree with no parent and hands both views to the constructor, and getRoot returns the
 * root for the caller to attach.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ActivityTemplateBinding implements ViewBinding {
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final ConstraintLayout rootLayout;

    public ActivityTemplateBinding(@NonNull ConstraintLayout rootLayout,
                                   @NonNull LottieAnimationView lottieView) {
        this.rootLayout = rootLayout;
        this.lottieView = lottieView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(
                com.brileren.social.R.layout.activity_template, null, false);
        // findViewById searches the root and all its descendants, and its result is passed
        // straight to the constructor.
        return new ActivityTemplateBinding(root, root.findViewById(com.brileren.social.R.id.lottieView));
    }
}
