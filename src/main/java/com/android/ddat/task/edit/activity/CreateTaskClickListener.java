/*
 * Routes a click to one of three static CreateTaskActivity handlers: going back, finishing with a
 * result or opening the area chooser. The int passed at construction picks the handler, so one
 * class serves several buttons.
 */
package com.android.ddat.task.edit.activity;

import android.view.View;

public final class CreateTaskClickListener implements View.OnClickListener {
    public final int type;
    public final CreateTaskActivity activity;

    public CreateTaskClickListener(CreateTaskActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 and 1 are matched, so any other value, such as 2 or -3, opens the area chooser.
        switch (this.type) {
            case 0:

                CreateTaskActivity.onBackClick(this.activity, view);
                return;
            case 1:

                CreateTaskActivity.finishWithResult(this.activity, view);
                return;
            default:

                CreateTaskActivity.openAreaChooser(this.activity, view);
                return;
        }
    }
}
