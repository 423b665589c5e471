/*
 * Routes a click to one of two static handlers on ApplyRefundActivity, picked by the action code
 * fixed at construction, so one listener class can serve several views of the same activity.
 */
package com.android.ddat.task.partner.refund;

import android.view.View;

public final class ApplyRefundClickListener implements View.OnClickListener {
    public final int action;
    public final ApplyRefundActivity activity;

    public ApplyRefundClickListener(ApplyRefundActivity applyRefundActivity, int i) {
        this.action = i;
        this.activity = applyRefundActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        ApplyRefundActivity applyRefundActivity = this.activity;
        // Only code 0 reaches onFirstViewClick; every other code, negative ones included, falls
        // through to onOtherViewClick.
        switch (i) {
            case 0:
                ApplyRefundActivity.onFirstViewClick(applyRefundActivity, view);
                return;
            default:
                ApplyRefundActivity.onOtherViewClick(applyRefundActivity, view);
                return;
        }
    }
}
