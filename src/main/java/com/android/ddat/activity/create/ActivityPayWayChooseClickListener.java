/*
 * Routes clicks in the pay way chooser dialog to static handlers on
 * ActivityPayWayChooseDialogFragment, with the code fixed at construction choosing which one runs.
 */
package com.android.ddat.activity.create;

import android.view.View;

public final class ActivityPayWayChooseClickListener implements View.OnClickListener {
    public final int action;

    public final ActivityPayWayChooseDialogFragment fragment;

    public ActivityPayWayChooseClickListener(ActivityPayWayChooseDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 goes to onAAClick and 1 to onUserClick; any other value, 2 or beyond and negatives
        // alike, cancels.
        switch (this.action) {
            case 0:
                ActivityPayWayChooseDialogFragment.onAAClick(this.fragment, view);
                return;
            case 1:
                ActivityPayWayChooseDialogFragment.onUserClick(this.fragment, view);
                return;
            default:
                ActivityPayWayChooseDialogFragment.onCancelClick(this.fragment, view);
                return;
        }
    }
}
