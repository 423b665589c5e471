/*
 * One instance implements both f_2 and d_2 for DeviceDuringStatisticActivity. Method c forwards to
 * handleLoadMore, and d passes the SmartRefreshLayout to handleRefresh.
 */
package com.android.ddat.task.partner.during;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class DeviceDuringStatisticRefreshListener implements f_2, d_2 {
    public final DeviceDuringStatisticActivity activity;

    public DeviceDuringStatisticRefreshListener(DeviceDuringStatisticActivity deviceDuringStatisticActivity) {
        this.activity = deviceDuringStatisticActivity;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 it) {
        DeviceDuringStatisticActivity.handleLoadMore(this.activity, it);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout it) {
        DeviceDuringStatisticActivity.handleRefresh(this.activity, it);
    }
}
