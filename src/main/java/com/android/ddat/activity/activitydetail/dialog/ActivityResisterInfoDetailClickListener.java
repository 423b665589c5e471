/*
 * Dispatches clicks in the register-info detail dialog to static handlers on
 * ActivityResisterInfoDetailDialogFragment, picking one by the action code given at construction.
 */
package com.android.ddat.activity.activitydetail.dialog;

import android.view.View;

public final class ActivityResisterInfoDetailClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityResisterInfoDetailDialogFragment fragment;

    public ActivityResisterInfoDetailClickListener(ActivityResisterInfoDetailDialogFragment activityResisterInfoDetailDialogFragment, int option) {
        this.action = option;
        this.fragment = activityResisterInfoDetailDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 calls onDismissClick, and any other value calls onCloseRegisterInfoClick, with
        // both receiving the fragment and the clicked view.
        switch (this.action) {
            case 0:
                ActivityResisterInfoDetailDialogFragment.onDismissClick(fragment, v);
                return;
            default:
                ActivityResisterInfoDetailDialogFragment.onCloseRegisterInfoClick(fragment, v);
                return;
        }
    }
}
