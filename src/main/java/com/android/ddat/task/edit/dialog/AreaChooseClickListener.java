/*
 * Routes a click on the area-choosing dialog to its static confirm or cancel handler, chosen by
 * the int given at construction. The dialog instance is passed through explicitly.
 */
package com.android.ddat.task.edit.dialog;

import android.view.View;

public final class AreaChooseClickListener implements View.OnClickListener {
    public final int type;
    public final AreaChooseDialogFragment dialog;

    public AreaChooseClickListener(AreaChooseDialogFragment areaChooseDialogFragment, int i) {
        this.type = i;
        this.dialog = areaChooseDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 confirms, and every other value cancels, so an unexpected type such as 4 acts as
        // a cancel.
        switch (this.type) {
            case 0:

                AreaChooseDialogFragment.onConfirmClick(this.dialog, view);
                return;
            default:

                AreaChooseDialogFragment.onCancelClick(this.dialog, view);
                return;
        }
    }
}
