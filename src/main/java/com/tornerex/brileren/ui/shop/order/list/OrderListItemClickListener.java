/*
 * Handles child-view clicks inside an adapter row of OrderListFragment. It passes the fragment,
 * its RecyclerView, the adapter, the clicked view and the row position on to one of two static
 * handlers.
 */
package com.tornerex.brileren.ui.shop.order.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class OrderListItemClickListener implements com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener {
    public final int switching_field;
    public final OrderListFragment fragment;
    public final RecyclerView recyclerView;

    public OrderListItemClickListener(OrderListFragment orderListFragment, RecyclerView recyclerView, int i) {
        this.switching_field = i;
        this.fragment = orderListFragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Selector 0 runs the order action handler, and any other value, such as 1, runs
        // buy-again. The position i is passed through unchanged.
        switch (this.switching_field) {
            case 0:
                OrderListFragment.onOrderActionClick(this.fragment, this.recyclerView, baseQuickAdapter, view, i);
                return;
            default:
                OrderListFragment.onBuyAgainClick(this.fragment, this.recyclerView, baseQuickAdapter, view, i);
                return;
        }
    }
}
