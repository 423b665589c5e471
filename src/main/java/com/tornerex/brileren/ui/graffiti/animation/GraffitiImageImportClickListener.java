/*
 * Handles the four buttons of GraffitiImageImportDialogFragment. The selector fixed at
 * construction picks a static handler, which gets the held fragment and the clicked view.
 */
package com.tornerex.brileren.ui.graffiti.animation;

import android.view.View;

public final class GraffitiImageImportClickListener implements View.OnClickListener {
    public final int selector;
    public final GraffitiImageImportDialogFragment fragment;

    public GraffitiImageImportClickListener(GraffitiImageImportDialogFragment graffitiImageImportDialogFragment, int selector) {
        this.selector = selector;
        this.fragment = graffitiImageImportDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                // Selectors 0 to 2 map to the stretch, equal and tile options in that order.
                GraffitiImageImportDialogFragment.onStretchClick(this.fragment, view);
                return;
            case 1:
                GraffitiImageImportDialogFragment.onEqualClick(this.fragment, view);
                return;
            case 2:
                GraffitiImageImportDialogFragment.onTileClick(this.fragment, view);
                return;
            // Selector 3 and any unlisted value call onCancelClick.
            default:
                GraffitiImageImportDialogFragment.onCancelClick(this.fragment, view);
                return;
        }
    }
}
