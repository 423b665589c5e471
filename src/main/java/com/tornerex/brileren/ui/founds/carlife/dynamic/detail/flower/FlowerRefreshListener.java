package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refreshlayout.RefreshLayout;
import refreshlistener.LoadMoreListener;
import refreshlistener.RefreshListener;

/**
 * One instance can serve as both load-more and pull-to-refresh callback. Each event is only
 * forwarded, with the fragment given at construction, to its static handler.
 */
public final class FlowerRefreshListener implements LoadMoreListener, RefreshListener {
    public final FlowerFragment fragment;

    public FlowerRefreshListener(FlowerFragment flowerFragment) {
        this.fragment = flowerFragment;
    }

    @Override // refreshlistener.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        FlowerFragment.onLoadMore(this.fragment, refreshLayout);
    }

    @Override // refreshlistener.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        FlowerFragment.onRefresh(this.fragment, smartRefreshLayout);
    }
}
