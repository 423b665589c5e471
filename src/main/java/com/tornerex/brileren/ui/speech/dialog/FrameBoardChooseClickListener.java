/*
 * Dispatches clicks in the frame board choosing dialog to the owning fragment's static close or
 * confirm handler, picked by the index given at construction.
 */
package com.tornerex.brileren.ui.speech.dialog;

import android.view.View;

public final class FrameBoardChooseClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final FrameBoardChooseDialogFragment owner;

    public FrameBoardChooseClickListener(FrameBoardChooseDialogFragment chooseDialogFragment, int i) {
        this.caseIndex = i;
        this.owner = chooseDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only index 0 closes, and every other value goes to the confirm handler.
        switch (this.caseIndex) {
            case 0:
                FrameBoardChooseDialogFragment.onCloseClick(this.owner, view);
                return;
            default:
                FrameBoardChooseDialogFragment.onConfirmClick(this.owner, view);
                return;
        }
    }
}
