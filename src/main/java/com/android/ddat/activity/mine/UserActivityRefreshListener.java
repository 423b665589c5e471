package com.android.ddat.activity.mine;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import n7.RefreshLayout;
import p7.LoadMoreListener;
import p7.RefreshListener;

/**
 * Forwards both pull-to-refresh and load-more from one layout to the same fragment, so one
 * instance can be set as both listeners.
 */
public final class UserActivityRefreshListener implements LoadMoreListener, RefreshListener {
    public final UserActivityFragment fragment;

    public UserActivityRefreshListener(UserActivityFragment userActivityFragment) {
        this.fragment = userActivityFragment;
    }

    @Override // p7.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        UserActivityFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // p7.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        UserActivityFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
