/*
 * Routes clicks on the date chooser dialog's start date, end date and confirm views to static
 * handlers on ActivityDateChooseDialogFragment, chosen by the code fixed at construction.
 */
package com.android.ddat.activity.create;

import android.view.View;

public final class ActivityDateChooseClickListener implements View.OnClickListener {
    public final int action;

    public final ActivityDateChooseDialogFragment fragment;

    public ActivityDateChooseClickListener(ActivityDateChooseDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 picks the start date and 1 the end date; every other value, not only 2, confirms the
        // choice.
        switch (this.action) {
            case 0:
                ActivityDateChooseDialogFragment.onStartDateClick(this.fragment, view);
                return;
            case 1:
                ActivityDateChooseDialogFragment.onEndDateClick(this.fragment, view);
                return;
            default:
                ActivityDateChooseDialogFragment.onConfirmClick(this.fragment, view);
                return;
        }
    }
}
