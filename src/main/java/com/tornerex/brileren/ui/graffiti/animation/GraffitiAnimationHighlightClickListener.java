/*
 * Handles clicks inside a HighlightPro guide shown by GraffitiAnimationActivity. The guide
 * instance is held instead of the activity, so the static handlers get the HighlightPro and the
 * clicked view. The selector chooses skip, next or showHighLightGuide.
 */
package com.tornerex.brileren.ui.graffiti.animation;

import android.view.View;

import com.quarotra.highlightpro.HighlightPro;

public final class GraffitiAnimationHighlightClickListener implements View.OnClickListener {
    public final int selector;
    public final HighlightPro highlight;

    public GraffitiAnimationHighlightClickListener(HighlightPro highlightPro, int selector) {
        this.selector = selector;
        this.highlight = highlightPro;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                GraffitiAnimationActivity.onHighlightSkipClick(this.highlight, view);
                return;
            case 1:
                GraffitiAnimationActivity.onHighlightNextClick(this.highlight, view);
                return;
            // Selectors 0 and 1 are skip and next. Every other value calls showHighLightGuide.
            default:
                GraffitiAnimationActivity.showHighLightGuide(this.highlight, view);
                return;
        }
    }
}
