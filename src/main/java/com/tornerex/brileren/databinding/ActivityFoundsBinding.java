/*
 * Binds the activity_founds layout: inflate creates the FrameLayout root without a parent and
 * finds contentFrame inside it. If contentFrame is absent it throws NullPointerException, so any
 * binding that inflate returns carries both frames.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFoundsBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final FrameLayout contentFrame;

    public ActivityFoundsBinding(@NonNull FrameLayout rootLayout,
                                 @NonNull FrameLayout contentFrame) {
        this.rootLayout = rootLayout;
        this.contentFrame = contentFrame;
    }

    /** Inflates activity_founds and looks up contentFrame. */
    @NonNull
    public static ActivityFoundsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are not applied. The cast throws
        // ClassCastException unless the layout's root element is a FrameLayout.
        FrameLayout root = (FrameLayout) inflater.inflate(com.brileren.social.R.layout.activity_founds, null, false);
        FrameLayout contentFrame = root.findViewById(com.brileren.social.R.id.contentFrame);
        if (contentFrame == null) {
            throw new NullPointerException("Missing required view with ID: contentFrame");
        }
        return new ActivityFoundsBinding(root, contentFrame);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
