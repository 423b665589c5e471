/*
 * Connects a refresh layout's pull-to-refresh and load-more callbacks to GraffitiListFragment's
 * static handlers, so one instance can serve as both listeners of the list.
 */
package com.tornerex.brileren.ui.founds.founds;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class GraffitiListRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final GraffitiListFragment fragment;

    public GraffitiListRefreshListener(GraffitiListFragment graffitiListFragment) {
        this.fragment = graffitiListFragment;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        GraffitiListFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        // Refresh casts the layout to SmartRefreshLayout and throws ClassCastException for other
        // RefreshLayout types, while load-more passes the interface through as is.
        GraffitiListFragment.handleRefresh(this.fragment, (SmartRefreshLayout) smartRefreshLayout);
    }
}
