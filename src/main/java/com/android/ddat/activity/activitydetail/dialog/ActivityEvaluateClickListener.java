/*
 * Routes clicks in the evaluate dialog to static handlers on ActivityEvaluateDialogFragment,
 * passing along the fragment and the clicked view.
 */
package com.android.ddat.activity.activitydetail.dialog;

import android.view.View;

public final class ActivityEvaluateClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityEvaluateDialogFragment fragment;

    public ActivityEvaluateClickListener(ActivityEvaluateDialogFragment activityEvaluateDialogFragment, int option) {
        this.action = option;
        this.fragment = activityEvaluateDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 submits through onSubmitClick, and any other value, such as 1, reaches
        // onCloseClick.
        switch (this.action) {
            case 0:
                ActivityEvaluateDialogFragment.onSubmitClick(fragment, v);
                return;
            default:
                ActivityEvaluateDialogFragment.onCloseClick(fragment, v);
                return;
        }
    }
}
