/*
 * Maps each of six click targets on the order detail screen to a static OrderDetailActivity
 * handler: back, buy again, customer service, home page, and copying the order or distribution
 * number. The handler is fixed when the listener is built, by an integer counting up from 0.
 */
package com.tornerex.brileren.ui.shop.order.detail;

import android.view.View;

public final class OrderDetailClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final OrderDetailActivity activity;

    public OrderDetailClickListener(OrderDetailActivity orderDetailActivity, int i) {
        this.switching_field = i;
        this.activity = orderDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 to 4 are checked in turn, and 5 or any unlisted value copies the distribution
        // number.
        switch (this.switching_field) {
            case 0:
                OrderDetailActivity.onBackClick(this.activity, view);
                return;
            case 1:
                OrderDetailActivity.buyAgain(this.activity, view);
                return;
            case 2:
                OrderDetailActivity.openCustomService(this.activity, view);
                return;
            case 3:
                OrderDetailActivity.openHomePage(this.activity, view);
                return;
            case 4:
                OrderDetailActivity.copyOrderNo(this.activity, view);
                return;
            default:
                OrderDetailActivity.copyDistributionNo(this.activity, view);
                return;
        }
    }
}
