/*
 * Routes clicks in the share-success dialog to static handlers on ShareSuccessDialogFragment, with
 * the action code choosing between going back to the activity and dismissing.
 */
package com.android.ddat.activity.activitydetail.share;

import android.view.View;

public final class ShareSuccessClickListener implements View.OnClickListener {
    public final int action;
    public final ShareSuccessDialogFragment fragment;

    public ShareSuccessClickListener(ShareSuccessDialogFragment shareSuccessDialogFragment, int option) {
        this.action = option;
        this.fragment = shareSuccessDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 calls backToActivityOnClick, and any other value falls to dismissOnClick.
        switch (this.action) {
            case 0:
                ShareSuccessDialogFragment.backToActivityOnClick(fragment, v);
                return;
            default:
                ShareSuccessDialogFragment.dismissOnClick(fragment, v);
                return;
        }
    }
}
