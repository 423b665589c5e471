package com.android.ddat.activity.activitydetail.dialog;

import android.view.View;

/**
 * Action 0 goes to shareToWechat. Any other value goes to shareToWechatMoment, so a mistyped
 * option shares to Moments instead of failing.
 */
public final class ActivityShareToClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityShareToDialogFragment fragment;

    public ActivityShareToClickListener(ActivityShareToDialogFragment activityShareToDialogFragment, int option) {
        this.action = option;
        this.fragment = activityShareToDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                fragment.shareToWechat();
                return;
            default:
                fragment.shareToWechatMoment();
                return;
        }
    }
}
