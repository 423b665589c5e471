/*
 * Routes clicks to five static handlers on AiTuFoundsFragment, one per index fixed at
 * construction, so each control needs its own instance built with its index.
 */
package com.tornerex.brileren.ui.founds.founds.aitu;

import android.view.View;

public final class AiTuFoundsClickListener implements View.OnClickListener {
    public final int index;
    public final AiTuFoundsFragment fragment;

    public AiTuFoundsClickListener(AiTuFoundsFragment aiTuFoundsFragment, int i) {
        this.index = i;
        this.fragment = aiTuFoundsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Index 0 opens search, 1 and 2 hide and show the filter group, 3 clears the pixel-size
        // checks, and 4 or any other value commits the pixel filter.
        switch (this.index) {
            case 0:
                AiTuFoundsFragment.openSearch(this.fragment, view);
                return;
            case 1:
                AiTuFoundsFragment.hideFilterGroup(this.fragment, view);
                return;
            case 2:
                AiTuFoundsFragment.showFilterGroup(this.fragment, view);
                return;
            case 3:
                AiTuFoundsFragment.clearPixelSizeChecks(this.fragment, view);
                return;
            default:
                AiTuFoundsFragment.commitPixelFilter(this.fragment, view);
                return;
        }
    }
}
