/*
 * Routes a click on the single-item choice dialog to its static confirm or cancel handler, using
 * the int given at construction. The dialog reference travels with the call because the handlers
 * are static.
 */
package com.android.ddat.task.edit.dialog;

import android.view.View;

public final class SingleItemChooseClickListener implements View.OnClickListener {
    public final int type;
    public final SingleItemChooseDialogFragment dialog;

    public SingleItemChooseClickListener(SingleItemChooseDialogFragment singleItemChooseDialogFragment, int i) {
        this.type = i;
        this.dialog = singleItemChooseDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Anything but 0 cancels, so passing 1, or a mistaken 5, closes without confirming.
        switch (this.type) {
            case 0:

                SingleItemChooseDialogFragment.onConfirmClick(this.dialog, view);
                return;
            default:

                SingleItemChooseDialogFragment.onCancelClick(this.dialog, view);
                return;
        }
    }
}
