/*
 * Dispatches button clicks in the user form-input dialog to
 * ActivityFormInputForUserDialogFragment. Type 0 cancels and any other type completes the form.
 */
package com.android.ddat.activity.enroll;

import android.view.View;

public final class FormInputForUserClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. The same fragment instance gets one listener per button, each built
     * with its own type.
     */
    public final int type;
    public final ActivityFormInputForUserDialogFragment fragment;


    public FormInputForUserClickListener(ActivityFormInputForUserDialogFragment activityFormInputForUserDialogFragment, int type) {
        this.type = type;
        this.fragment = activityFormInputForUserDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        ActivityFormInputForUserDialogFragment activityFormInputForUserDialogFragment = this.fragment;
        // Types 1, 2 and any other non-zero value all reach onDoneClick.
        switch (type) {
            case 0:
                ActivityFormInputForUserDialogFragment.onCancelClick(activityFormInputForUserDialogFragment, view);
                return;
            default:
                ActivityFormInputForUserDialogFragment.onDoneClick(activityFormInputForUserDialogFragment, view);
                return;
        }
    }
}
