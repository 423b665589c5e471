/*
 * Dispatches clicks in the form-input dialog to ActivityFormInputDialogFragment. Type 0 dismisses
 * the dialog and any other value finishes input through onDoneClick.
 */
package com.android.ddat.activity.form;

import android.view.View;

public final class ActivityFormInputClickListener implements View.OnClickListener {
    public final int type;
    public final ActivityFormInputDialogFragment fragment;


    public ActivityFormInputClickListener(ActivityFormInputDialogFragment activityFormInputDialogFragment, int type) {
        this.type = type;
        this.fragment = activityFormInputDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        ActivityFormInputDialogFragment activityFormInputDialogFragment = this.fragment;
        // Only type 0 dismisses. All other values, including negative ones, confirm the input.
        switch (type) {
            case 0:
                ActivityFormInputDialogFragment.dismissOnClick(activityFormInputDialogFragment, view);
                return;
            default:
                ActivityFormInputDialogFragment.onDoneClick(activityFormInputDialogFragment, view);
                return;
        }
    }
}
