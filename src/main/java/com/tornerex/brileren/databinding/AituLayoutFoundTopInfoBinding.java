/*
 * Holds a ConstraintLayout root and the top Banner inside it. There is no inflate factory, so
 * callers build it from views they already have, and getRoot returns the root.
 */
package com.tornerex.brileren.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.to.aboomy.pager2banner.Banner;

public final class AituLayoutFoundTopInfoBinding implements ViewBinding {
    @NonNull
    public final Banner topBanner;
    @NonNull
    public final ConstraintLayout rootLayout;

    public AituLayoutFoundTopInfoBinding(@NonNull ConstraintLayout rootLayout,
                                         @NonNull Banner topBanner) {
        this.rootLayout = rootLayout;
        this.topBanner = topBanner;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
