/*
 * Routes clicks on BackgroundPhotoDialog's views to three static option handlers. Each instance
 * keeps the dialog and a fixed index, and onClick forwards the dialog and the clicked view to the
 * handler that index selects.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

public final class BackgroundPhotoDialogClickListener implements View.OnClickListener {
    /**
     * 0 selects the first option and 1 the second. Every other value, such as 2 or -5, selects the
     * third.
     */
    public final int index;
    public final BackgroundPhotoDialog dialog;

    public BackgroundPhotoDialogClickListener(BackgroundPhotoDialog backgroundPhotoDialog, int i) {
        this.index = i;
        this.dialog = backgroundPhotoDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        BackgroundPhotoDialog backgroundPhotoDialog = this.dialog;
        switch (i) {
            case 0:
                BackgroundPhotoDialog.onFirstOptionClick(backgroundPhotoDialog, view);
                return;
            case 1:
                BackgroundPhotoDialog.onSecondOptionClick(backgroundPhotoDialog, view);
                return;
            // Any index that is neither 0 nor 1 reaches this branch.
            default:
                BackgroundPhotoDialog.onThirdOptionClick(backgroundPhotoDialog, view);
                return;
        }
    }
}
