/*
 * Routes clicks on the date-choosing dialog to one of three static handlers: picking the start
 * date, picking the end date, or confirming. The constructor's int selects the handler, and the
 * dialog is handed on as the first argument.
 */
package com.android.ddat.task.edit.dialog;

import android.view.View;

public final class DateChooseClickListener implements View.OnClickListener {
    public final int type;
    public final DateChooseDialogFragment dialog;

    public DateChooseClickListener(DateChooseDialogFragment dateChooseDialogFragment, int i) {
        this.type = i;
        this.dialog = dateChooseDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Values 0 and 1 pick the start and end date. Any other value, for example 2 or 9, is
        // treated as confirm.
        switch (this.type) {
            case 0:

                DateChooseDialogFragment.onStartDateClick(this.dialog, view);
                return;
            case 1:

                DateChooseDialogFragment.onEndDateClick(this.dialog, view);
                return;
            default:

                DateChooseDialogFragment.onConfirmClick(this.dialog, view);
                return;
        }
    }
}
