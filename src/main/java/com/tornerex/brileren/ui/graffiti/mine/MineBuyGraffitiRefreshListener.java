/*
 * Adapts the refresh layout's pull-to-refresh and load-more callbacks to two static methods on the
 * purchased graffiti fragment. One instance can therefore be registered for both events. Each
 * callback passes the fragment and the layout that fired it, and nothing else is stored.
 */
package com.tornerex.brileren.ui.graffiti.mine;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class MineBuyGraffitiRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final MineBuyGraffitiFragment fragment;

    public MineBuyGraffitiRefreshListener(MineBuyGraffitiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout p0) {
        MineBuyGraffitiFragment.onLoadMore(fragment, p0);
    }

    @Override
    public void onRefresh(RefreshLayout p0) {
        MineBuyGraffitiFragment.onRefresh(fragment, p0);
    }
}
