/*
 * Sends clicks on the number setting dialog's buttons to static handlers of
 * ActivityNumberSettingDialogFragment, passing the clicked view along.
 */
package com.android.ddat.activity.create;

import android.view.View;

public final class ActivityNumberSettingClickListener implements View.OnClickListener {
    public final int action;

    public final ActivityNumberSettingDialogFragment fragment;

    public ActivityNumberSettingClickListener(ActivityNumberSettingDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only code 0 cancels; any other value, not just 1, confirms.
        switch (this.action) {
            case 0:
                ActivityNumberSettingDialogFragment.onCancelClick(this.fragment, view);
                return;
            default:
                ActivityNumberSettingDialogFragment.onConfirmClick(this.fragment, view);
                return;
        }
    }
}
