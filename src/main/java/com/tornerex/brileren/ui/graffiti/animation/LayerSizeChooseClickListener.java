/*
 * Serves the two buttons of LayerSizeChooseDialogFragment. Selector 0 calls onCancelClick, and any
 * other value calls onCommitClick. Each call gets the held fragment and the clicked view.
 */
package com.tornerex.brileren.ui.graffiti.animation;

import android.view.View;

public final class LayerSizeChooseClickListener implements View.OnClickListener {
    public final int selector;
    public final LayerSizeChooseDialogFragment fragment;

    public LayerSizeChooseClickListener(LayerSizeChooseDialogFragment layerSizeChooseDialogFragment, int selector) {
        this.selector = selector;
        this.fragment = layerSizeChooseDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                LayerSizeChooseDialogFragment.onCancelClick(this.fragment, view);
                return;
            // Because commit is the fallback, a selector other than 0 commits rather than cancels.
            default:
                LayerSizeChooseDialogFragment.onCommitClick(this.fragment, view);
                return;
        }
    }
}
