/*
 * Routes a click to one of TaskDetailForUserActivity's static handlers. The handler is chosen by
 * the action code fixed at construction, so one listener class serves several views.
 */
package com.android.ddat.task.detail;

import android.view.View;

public final class TaskDetailClickListener implements View.OnClickListener {
    public final int action;
    public final TaskDetailForUserActivity activity;

    public TaskDetailClickListener(TaskDetailForUserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 pick back, order list, enroll and close; any other value, such as 4 or -1,
        // goes to the order type intro handler.
        switch(this.action) {
            case 0:
                TaskDetailForUserActivity.onBackClick(this.activity, view);
                break;
            case 1:
                TaskDetailForUserActivity.onOrderListClick(this.activity, view);
                break;
            case 2:
                TaskDetailForUserActivity.onEnrollClick(this.activity, view);
                break;
            case 3:
                TaskDetailForUserActivity.onCloseClick(this.activity, view);
                break;
            default:
                TaskDetailForUserActivity.onOrderTypeIntroClick(this.activity, view);
        }

    }
}
