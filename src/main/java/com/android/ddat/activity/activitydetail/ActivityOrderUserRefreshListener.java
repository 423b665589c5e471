package com.android.ddat.activity.activitydetail;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

// Forwards load-more and refresh events to the order user list screen.
public final class ActivityOrderUserRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    /**
     * A single instance serves both the load-more and the refresh callback for the same screen.
     */
    public final ActivityOrderUserListActivity activity;

    public ActivityOrderUserRefreshListener(ActivityOrderUserListActivity activityOrderUserListActivity) {
        this.activity = activityOrderUserListActivity;
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // Receives the generic RefreshLayout and passes it on without a cast.
        ActivityOrderUserListActivity.onLoadMoreRequested(this.activity, refreshLayout);
    }

    @Override
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        // This callback also receives the generic RefreshLayout, which is forwarded as a SmartRefreshLayout.
        ActivityOrderUserListActivity.onRefreshRequested(this.activity, (SmartRefreshLayout) smartRefreshLayout);
    }
}
