package com.android.ddat.activity.square;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import n7.RefreshLayout;
import p7.LoadMoreListener;
import p7.RefreshListener;

/**
 * One instance handles both refresh and load-more for the fragment, forwarding the layout
 * unchanged.
 */
public final class ClubSquareRefreshListener implements LoadMoreListener, RefreshListener {
    public final ClubSquareFragment fragment;

    public ClubSquareRefreshListener(ClubSquareFragment clubSquareFragment) {
        this.fragment = clubSquareFragment;
    }

    @Override // p7.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        ClubSquareFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // p7.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        ClubSquareFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
