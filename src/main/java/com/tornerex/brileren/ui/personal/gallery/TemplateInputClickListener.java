/*
 * Sends a view click to one of two static TemplateInputDialogFragment handlers, each given the
 * fragment and the clicked view, as selected by kind.
 */
package com.tornerex.brileren.ui.personal.gallery;

import android.view.View;

public final class TemplateInputClickListener implements View.OnClickListener {
    // Selects which TemplateInputDialogFragment handler this instance forwards to.
    public final int kind;
    public final TemplateInputDialogFragment fragment;

    public TemplateInputClickListener(TemplateInputDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 goes to e and any other value goes to g.
        switch (this.kind) {
            case 0:
                TemplateInputDialogFragment.e(this.fragment, view);
                return;
            default:
                TemplateInputDialogFragment.g(this.fragment, view);
                return;
        }
    }
}
