package com.tornerex.brileren.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a FrameLayout root and the contentFrame inside it. getRoot returns the outer root, not
 * contentFrame.
 */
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

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
