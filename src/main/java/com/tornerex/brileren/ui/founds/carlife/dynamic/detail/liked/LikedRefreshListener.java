package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refreshlayout.RefreshLayout;
import refreshlistener.LoadMoreListener;
import refreshlistener.RefreshListener;

/**
 * Serves as both the load-more and refresh callback of the likes list. Each event is forwarded
 * with the stored fragment to the matching static handler.
 */
public final class LikedRefreshListener implements LoadMoreListener, RefreshListener {
    public final DynamicLikedFragment fragment;

    public LikedRefreshListener(DynamicLikedFragment dynamicLikedFragment) {
        this.fragment = dynamicLikedFragment;
    }

    @Override // refreshlistener.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        DynamicLikedFragment.onLoadMoreLikes(this.fragment, refreshLayout);
    }

    @Override // refreshlistener.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        DynamicLikedFragment.onRefreshLikes(this.fragment, smartRefreshLayout);
    }
}
