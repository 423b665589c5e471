package com.tornerex.brileren.ui.graffiti.mine;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import listener.LoadMoreListener;
import listener.RefreshListener;
import refresh.RefreshLayout;

/**
 * One object serves both pull-to-refresh and load-more, forwarding each to the matching static
 * handler on the same fragment.
 */
public final class MineBuyGraffitiRefreshListener implements LoadMoreListener, RefreshListener {
    public final MineBuyGraffitiFragment fragment;

    public MineBuyGraffitiRefreshListener(MineBuyGraffitiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout p0) {
        MineBuyGraffitiFragment.onLoadMore(fragment, p0);
    }

    @Override
    public void onRefresh(SmartRefreshLayout p0) {
        MineBuyGraffitiFragment.onRefresh(fragment, p0);
    }
}
