/*
 * One object implements both f_2 and d_2 for RentOrderListActivity. Method c hands its argument to
 * handleLoadMore, and d hands the SmartRefreshLayout to handleRefresh.
 */
package com.android.ddat.task.partner.list;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class RentOrderListRefreshListener implements f_2, d_2 {
    public final RentOrderListActivity activity;

    public RentOrderListRefreshListener(RentOrderListActivity rentOrderListActivity) {
        this.activity = rentOrderListActivity;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 it) {
        RentOrderListActivity.handleLoadMore(this.activity, it);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout it) {
        RentOrderListActivity.handleRefresh(this.activity, it);
    }
}
