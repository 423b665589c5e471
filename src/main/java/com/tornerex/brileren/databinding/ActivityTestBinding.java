package com.tornerex.brileren.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Pairs the ConstraintLayout root with testButton. getRoot hands back the root so callers attach
 * the whole layout.
 */
public final class ActivityTestBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button testButton;

    public ActivityTestBinding(@NonNull ConstraintLayout rootLayout,
                               @NonNull Button testButton) {
        this.rootLayout = rootLayout;
        this.testButton = testButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
