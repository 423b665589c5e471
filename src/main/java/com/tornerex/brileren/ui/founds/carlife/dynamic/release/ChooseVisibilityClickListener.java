/*
 * Sends a click to ChooseVisibilityDialogFragment's public or private handler according to the
 * index set at construction, letting two option views share this one listener class.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.View;

public final class ChooseVisibilityClickListener implements View.OnClickListener {
    public final int index;
    public final ChooseVisibilityDialogFragment fragment;

    public ChooseVisibilityClickListener(ChooseVisibilityDialogFragment chooseVisibilityDialogFragment, int i) {
        this.index = i;
        this.fragment = chooseVisibilityDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ChooseVisibilityDialogFragment.onPublicClick(this.fragment, view);
                return;
            // Index 0 selects public; any other value, including negatives, selects private.
            default:
                ChooseVisibilityDialogFragment.onPrivateClick(this.fragment, view);
                return;
        }
    }
}
