/*
 * Routes clicks on the order-writing screen to one of four static OrderWriteActivity handlers:
 * close, raise the count, lower the count or submit. The constructor's integer picks which one
 * runs.
 */
package com.tornerex.brileren.ui.shop.order.write;

import android.view.View;

public final class OrderWriteClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final OrderWriteActivity activity;

    public OrderWriteClickListener(OrderWriteActivity orderWriteActivity, int i) {
        this.switching_field = i;
        this.activity = orderWriteActivity;
    }

    @Override
    public final void onClick(View view) {
        // Values 3 and above, as well as negatives, all submit the order.
        switch (this.switching_field) {
            case 0:
                OrderWriteActivity.closeActivity(this.activity, view);
                return;
            case 1:
                OrderWriteActivity.increaseCount(this.activity, view);
                return;
            case 2:
                OrderWriteActivity.decreaseCount(this.activity, view);
                return;
            default:
                OrderWriteActivity.submitOrder(this.activity, view);
                return;
        }
    }
}
