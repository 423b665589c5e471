package com.tornerex.brileren.ui.founds.founds;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refreshlayout.RefreshLayout;
import refreshlistener.LoadMoreListener;
import refreshlistener.RefreshListener;

/**
 * One instance serves both pull-to-refresh and load-more of the graffiti list. Each callback
 * forwards to the fragment's static handler.
 */
public final class GraffitiListRefreshListener implements LoadMoreListener, RefreshListener {
    public final GraffitiListFragment fragment;

    public GraffitiListRefreshListener(GraffitiListFragment graffitiListFragment) {
        this.fragment = graffitiListFragment;
    }

    @Override // refreshlistener.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        GraffitiListFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // refreshlistener.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        GraffitiListFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
