/*
 * Dispatches clicks on ActivityRecordActivity's views to one of three static handlers, for saving
 * a video or for one of two WeChat share actions, picked by the type code stored at construction.
 */
package com.android.ddat.activity.share;

import android.view.View;

public final class ActivityRecordClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click
    public final int type;
    public final ActivityRecordActivity activity;

    public ActivityRecordClickListener(ActivityRecordActivity activityRecordActivity, int type) {
        this.type = type;
        this.activity = activityRecordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        ActivityRecordActivity activityRecordActivity = this.activity;
        // Codes 0 and 1 are matched explicitly; 2 and any other value reach
        // handleSecondWeChatShareClick, so a new action needs its own case before the default.
        switch (i) {
            case 0:
                ActivityRecordActivity.handleSaveVideoClick(activityRecordActivity, view);
                return;
            case 1:
                ActivityRecordActivity.handleWeChatShareClick(activityRecordActivity, view);
                return;
            default:
                ActivityRecordActivity.handleSecondWeChatShareClick(activityRecordActivity, view);
                return;
        }
    }
}
