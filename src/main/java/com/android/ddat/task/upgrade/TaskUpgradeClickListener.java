/*
 * Handles clicks inside TaskUpgradeDialogFragment by calling one of two static methods on it, each
 * receiving the fragment and the clicked view. Action code 0 calls onTaskCenterClick, and every
 * other code calls onCloseClick.
 */
package com.android.ddat.task.upgrade;

import android.view.View;

public final class TaskUpgradeClickListener implements View.OnClickListener {
    public final int action;
    public final TaskUpgradeDialogFragment fragment;

    public TaskUpgradeClickListener(TaskUpgradeDialogFragment taskUpgradeDialogFragment, int i) {
        this.action = i;
        this.fragment = taskUpgradeDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        TaskUpgradeDialogFragment taskUpgradeDialogFragment = this.fragment;
        switch (i) {
            case 0:
                TaskUpgradeDialogFragment.onTaskCenterClick(taskUpgradeDialogFragment, view);
                return;
            default:
                TaskUpgradeDialogFragment.onCloseClick(taskUpgradeDialogFragment, view);
                return;
        }
    }
}
