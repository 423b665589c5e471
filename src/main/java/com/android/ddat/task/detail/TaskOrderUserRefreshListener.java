/*
 * Forwards refresh callbacks to TaskOrderUserListActivity: c passes the layout to onLoadMore, and
 * d passes it to onRefresh, each with the stored activity.
 */
package com.android.ddat.task.detail;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class TaskOrderUserRefreshListener implements f_2, d_2 {
    public final TaskOrderUserListActivity activity;

    public TaskOrderUserRefreshListener(TaskOrderUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(n7.f_2 refreshLayout) {
        TaskOrderUserListActivity.onLoadMore(this.activity, refreshLayout);
    }

    @Override
    public final void d(SmartRefreshLayout refreshLayout) {
        TaskOrderUserListActivity.onRefresh(this.activity, refreshLayout);
    }
}
