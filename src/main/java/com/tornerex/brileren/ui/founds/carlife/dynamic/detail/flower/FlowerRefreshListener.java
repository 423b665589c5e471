/*
 * Forwards both pull-to-refresh and load-more events from the refresh layout to static handlers on
 * FlowerFragment, so one instance can be registered in both listener roles.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class FlowerRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final FlowerFragment fragment;

    public FlowerRefreshListener(FlowerFragment flowerFragment) {
        this.fragment = flowerFragment;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        FlowerFragment.onLoadMore(this.fragment, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        // The cast assumes the layout firing this event is a SmartRefreshLayout; any other
        // RefreshLayout implementation would throw ClassCastException here.
        FlowerFragment.onRefresh(this.fragment, (SmartRefreshLayout) smartRefreshLayout);
    }
}
