/*
 * Forwards a click to one of two static GraffitiFragment methods. Each receives the held
 * HighlightPro object and the view instead of a fragment instance.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

import com.quarotra.highlightpro.HighlightPro;

public final class HighlightClickListener implements View.OnClickListener {
    public final HighlightPro highlightPro;
    public final int type;

    /**
     * Only the HighlightPro object and the type are kept. Because no fragment is stored, every
     * target must be static.
     */
    public HighlightClickListener(HighlightPro highlightPro, int type) {
        this.type = type;
        this.highlightPro = highlightPro;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        HighlightPro highlightPro = this.highlightPro;
        // Type 0 selects onHighlightClick, and every other value selects forwardHighLightGuide246.
        switch (type) {
            case 0:
                GraffitiFragment.onHighlightClick(highlightPro, view);
                return;
            default:
                GraffitiFragment.forwardHighLightGuide246(highlightPro, view);
                return;
        }
    }
}
