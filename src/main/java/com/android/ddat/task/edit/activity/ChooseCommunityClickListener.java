/*
 * Routes a click to one of two static handlers on ChooseCommunityActivity. The handler is picked
 * by the int fixed at construction, and the activity instance is passed along because the handlers
 * are static.
 */
package com.android.ddat.task.edit.activity;

import android.view.View;

public final class ChooseCommunityClickListener implements View.OnClickListener {
    public final int type;
    public final ChooseCommunityActivity activity;

    public ChooseCommunityClickListener(ChooseCommunityActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 is matched explicitly, so any other type (1, 7 or -1) falls through to the
        // confirm handler.
        switch (this.type) {
            case 0:

                ChooseCommunityActivity.onBackClick(this.activity, view);
                return;
            default:

                ChooseCommunityActivity.onConfirmClick(this.activity, view);
                return;
        }
    }
}
