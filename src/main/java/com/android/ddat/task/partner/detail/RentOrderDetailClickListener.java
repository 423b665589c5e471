/*
 * Routes every clickable element of RentOrderDetailActivity to one of six static handlers: pay,
 * refund action, device, the primary and secondary action buttons, and refund history. The int
 * given at construction selects the handler. Each call also hands over the activity and the
 * clicked view, so this class holds no state beyond the pair.
 */
package com.android.ddat.task.partner.detail;

import android.view.View;

public final class RentOrderDetailClickListener implements View.OnClickListener {
    public final int type;
    public final RentOrderDetailActivity activity;

    public RentOrderDetailClickListener(RentOrderDetailActivity rentOrderDetailActivity, int i) {
        this.type = i;
        this.activity = rentOrderDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Cases 0 to 4 are explicit. Type 5 and any out-of-range value, such as 12 or -1, open the
        // refund history.
        switch (this.type) {
            case 0:

                RentOrderDetailActivity.onPayClick(this.activity, view);
                return;
            case 1:

                RentOrderDetailActivity.onRefundActionClick(this.activity, view);
                return;
            case 2:

                RentOrderDetailActivity.onDeviceClick(this.activity, view);
                return;
            case 3:

                RentOrderDetailActivity.clickPrimaryActionButton(this.activity, view);
                return;
            case 4:

                RentOrderDetailActivity.clickSecondaryActionButton(this.activity, view);
                return;
            default:

                RentOrderDetailActivity.onRefundHistoryClick(this.activity, view);
                return;
        }
    }
}
