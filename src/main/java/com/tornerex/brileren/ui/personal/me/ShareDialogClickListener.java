/*
 * Sends a view click to one of three static ShareDialogFragment handlers, each given the fragment
 * and the clicked view, as selected by kind.
 */
package com.tornerex.brileren.ui.personal.me;

import android.view.View;

public final class ShareDialogClickListener implements View.OnClickListener {
    // Selects which ShareDialogFragment handler this instance forwards to.
    public final int kind;
    public final ShareDialogFragment fragment;

    public ShareDialogClickListener(ShareDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 goes to g and kind 1 to f; any other value, negatives included, falls through to
        // e.
        switch (this.kind) {
            case 0:
                ShareDialogFragment.g(this.fragment, view);
                return;
            case 1:
                ShareDialogFragment.f(this.fragment, view);
                return;
            default:
                ShareDialogFragment.e(this.fragment, view);
                return;
        }
    }
}
