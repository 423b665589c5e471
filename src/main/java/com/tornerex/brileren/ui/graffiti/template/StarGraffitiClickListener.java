/*
 * Sends a click to either the edit or the use handler of a StarGraffitiFragment, according to the
 * kind given at construction.
 */
package com.tornerex.brileren.ui.graffiti.template;

import android.view.View;

/**
 * Forwards a click to the StarGraffitiFragment handler selected by {@code kind}.
 */
public final class StarGraffitiClickListener implements View.OnClickListener {

    public final int kind;
    public final StarGraffitiFragment fragment;

    public StarGraffitiClickListener(StarGraffitiFragment starGraffitiFragment, int i) {
        this.kind = i;
        this.fragment = starGraffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        StarGraffitiFragment starGraffitiFragment = this.fragment;
        // Kind 0 edits; every other value, such as 1 or 5, reaches onUseClick, since default has
        // no range check.
        switch (i) {
            case 0:
                StarGraffitiFragment.onEditClick(starGraffitiFragment, v);
                return;
            default:
                StarGraffitiFragment.onUseClick(starGraffitiFragment, v);
                return;
        }
    }
}
