/*
 * Dispatches clicks on the activity detail screen's views to that screen's static handlers, with
 * one route per listener instance chosen by an integer code fixed at construction. The only held
 * object is already typed as ActivityDetailActivity, so no cast is needed. A wrong code never
 * throws here; it just picks another handler.
 */
package com.android.ddat.activity.activitydetail;

import android.view.View;

// Click listener for the activity detail screen; type selects the handler.
public final class ActivityDetailClickListener implements View.OnClickListener {
    public final int type;
    public final ActivityDetailActivity activity;

    public ActivityDetailClickListener(ActivityDetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 9 each call one handler and return; any other code, such as 10 or -1, leaves
        // the switch and reaches onMoreMenuClick.
        switch (this.type) {
            case 0:
                ActivityDetailActivity.onBackClick(this.activity, view);
                return;
            case 1:
                ActivityDetailActivity.onShareClick(this.activity, view);
                return;
            case 2:
                ActivityDetailActivity.onClubClick(this.activity, view);
                return;
            case 3:
                ActivityDetailActivity.onCostTipsClick(this.activity, view);
                return;
            case 4:
                ActivityDetailActivity.onRefundTipsClick(this.activity, view);
                return;
            case 5:
                ActivityDetailActivity.onSignUpUserListClick(this.activity, view);
                return;
            case 6:
                ActivityDetailActivity.onGroupChatClick(this.activity, view);
                return;
            case 7:
                ActivityDetailActivity.onReviewDynamicClick(this.activity, view);
                return;
            case 8:
                ActivityDetailActivity.onPublishDynamicClick(this.activity, view);
                return;
            case 9:
                ActivityDetailActivity.onNaviClick(this.activity, view);
                return;
        }
        ActivityDetailActivity.onMoreMenuClick(this.activity, view);
    }
}
