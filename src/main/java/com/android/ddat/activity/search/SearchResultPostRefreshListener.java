/*
 * Connects a refresh layout's pull-down refresh and pull-up load-more callbacks to static handlers
 * on SearchResultPostFragment, holding only the fragment it was built with.
 */
package com.android.ddat.activity.search;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class SearchResultPostRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final SearchResultPostFragment fragment;

    public SearchResultPostRefreshListener(SearchResultPostFragment searchResultPostFragment) {
        this.fragment = searchResultPostFragment;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // Both callbacks pass the layout on as the RefreshLayout interface type, with no cast, so
        // any RefreshLayout implementation works here.
        SearchResultPostFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        SearchResultPostFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
