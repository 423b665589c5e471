/*
 * Routes a view click to one of two handlers on the captured ActivityChooseActivity, so one class
 * serves both buttons; the handler is picked by an integer fixed when the listener is built.
 */
package com.android.ddat.activity.choose;

import android.view.View;

public final class ActivityChooseClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final ActivityChooseActivity f$0;

    public ActivityChooseClickListener(ActivityChooseActivity activityChooseActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = activityChooseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        ActivityChooseActivity activityChooseActivity = this.f$0;
        // 0 calls onCancelSelectClick, and every other value, not just 1, falls to onConfirmClick.
        switch (i) {
            case 0:
                activityChooseActivity.onCancelSelectClick(view);
                return;
            default:
                activityChooseActivity.onConfirmClick(view);
                return;
        }
    }
}
