/*
 * Sends a click on the order list screen either to the back handler or to the clear-search handler
 * of OrderListActivity, chosen by the stored selector.
 */
package com.tornerex.brileren.ui.shop.order.list;

import android.view.View;

public final class OrderListClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final OrderListActivity activity;

    public OrderListClickListener(OrderListActivity orderListActivity, int i) {
        this.switching_field = i;
        this.activity = orderListActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 means back, and all other values clear the search.
        switch (this.switching_field) {
            case 0:
                OrderListActivity.onBackClick(this.activity, view);
                return;
            default:
                OrderListActivity.onClearSearchClick(this.activity, view);
                return;
        }
    }
}
