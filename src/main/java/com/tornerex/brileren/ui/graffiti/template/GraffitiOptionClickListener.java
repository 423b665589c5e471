/*
 * Forwards a click to one of two handlers on unrelated owner types, chosen by the kind given at
 * construction.
 */
package com.tornerex.brileren.ui.graffiti.template;

import android.view.View;

/**
 * Forwards a click to the handler selected by {@code kind}.
 */
public final class GraffitiOptionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public GraffitiOptionClickListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        Object obj = this.owner;
        // Each branch casts the owner, so kind 0 needs a ChooseGraffitiActivity and any other kind
        // a CustomTextInputDialogFragment; a mismatch throws ClassCastException on click.
        switch (i) {
            case 0:
                ChooseGraffitiActivity.onCreateGraffitiClick((ChooseGraffitiActivity) obj, v);
                return;
            default:
                CustomTextInputDialogFragment.onCommitClick((CustomTextInputDialogFragment) obj, v);
                return;
        }
    }
}
