/*
 * Routes clicks from the cancel dialog's buttons to static handlers on
 * ActivityCancelDialogFragment, chosen by an action code fixed at construction.
 */
package com.android.ddat.activity.activitydetail.dialog;

import android.view.View;

public final class ActivityCancelClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityCancelDialogFragment fragment;

    public ActivityCancelClickListener(ActivityCancelDialogFragment activityCancelDialogFragment, int option) {
        this.action = option;
        this.fragment = activityCancelDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 calls onConfirmClick, and every other value, including negatives, falls to
        // onCloseClick, so one listener class serves both buttons.
        switch (this.action) {
            case 0:
                ActivityCancelDialogFragment.onConfirmClick(fragment, v);
                return;
            default:
                ActivityCancelDialogFragment.onCloseClick(fragment, v);
                return;
        }
    }
}
