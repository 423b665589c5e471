/*
 * Sends a view click to one of three static TemplateGraffitiPreviewDialogFragment handlers, each
 * given the fragment and the clicked view. The handler is selected by kind.
 */
package com.tornerex.brileren.ui.personal.gallery;

import android.view.View;

public final class TemplateGraffitiPreviewClickListener implements View.OnClickListener {
    // Selects which TemplateGraffitiPreviewDialogFragment handler this instance forwards to.
    public final int kind;
    public final TemplateGraffitiPreviewDialogFragment fragment;

    public TemplateGraffitiPreviewClickListener(TemplateGraffitiPreviewDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 goes to i and kind 1 to j; every other value, including negatives, reaches g.
        switch (this.kind) {
            case 0:
                TemplateGraffitiPreviewDialogFragment.i(this.fragment, view);
                return;
            case 1:
                TemplateGraffitiPreviewDialogFragment.j(this.fragment, view);
                return;
            default:
                TemplateGraffitiPreviewDialogFragment.g(this.fragment, view);
                return;
        }
    }
}
