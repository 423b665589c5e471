/*
 * Handles the share-confirm dialog's two buttons: action 0 dismisses the held fragment directly,
 * and any other action calls its sendActivityMessage.
 */
package com.android.ddat.activity.activitydetail.share;

import android.view.View;

public final class ShareConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final ShareConfirmDialogFragment fragment;

    public ShareConfirmClickListener(ShareConfirmDialogFragment shareConfirmDialogFragment, int option) {
        this.action = option;
        this.fragment = shareConfirmDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // Both branches call instance methods on the held fragment rather than static handlers
        // that take the fragment as an argument.
        switch (this.action) {
            case 0:
                fragment.dismiss();
                return;
            default:
                fragment.sendActivityMessage();
                return;
        }
    }
}
