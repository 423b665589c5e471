/*
 * Dispatches clicks on the task center screen, including the share sheet's mask, cancel and target
 * buttons, to static TaskCenterActivity handlers chosen by the integer code given at construction.
 */
package com.tornerex.brileren.ui.personal.task;

import android.view.View;

public final class TaskCenterClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final TaskCenterActivity activity;

    public TaskCenterClickListener(TaskCenterActivity taskCenterActivity, int i) {
        this.action = i;
        this.activity = taskCenterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 5 map one to one, and every other value, for example 6 or -2, goes to
        // onShareMomentsClick.
        switch (this.action) {
            case 0:
                TaskCenterActivity.onBackClick(this.activity, view);
                return;
            case 1:
                TaskCenterActivity.onExpRulesClick(this.activity, view);
                return;
            case 2:
                TaskCenterActivity.onRefreshClick(this.activity, view);
                return;
            case 3:
                TaskCenterActivity.onShareMaskClick(this.activity, view);
                return;
            case 4:
                TaskCenterActivity.onShareCancelClick(this.activity, view);
                return;
            case 5:
                TaskCenterActivity.onShareFriendsClick(this.activity, view);
                return;
            default:
                TaskCenterActivity.onShareMomentsClick(this.activity, view);
                return;
        }
    }
}
