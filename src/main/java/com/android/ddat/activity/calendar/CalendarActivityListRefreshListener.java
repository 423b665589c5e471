/*
 * Connects the list fragment to a pull-to-refresh layout by implementing two callback interfaces
 * and forwarding each callback to a static handler on CalendarActivityListFragment.
 */
package com.android.ddat.activity.calendar;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class CalendarActivityListRefreshListener implements f_2, d_2 {
    public final CalendarActivityListFragment fragment;

    public CalendarActivityListRefreshListener(CalendarActivityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void c(n7.f_2 refreshLayout) {
        // Callback c passes its layout argument to onLoadMore.
        CalendarActivityListFragment.onLoadMore(this.fragment, refreshLayout);
    }

    @Override
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        // Callback d passes the SmartRefreshLayout to onRefresh.
        CalendarActivityListFragment.onRefresh(this.fragment, smartRefreshLayout);
    }
}
