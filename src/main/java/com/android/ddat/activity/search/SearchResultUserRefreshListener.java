package com.android.ddat.activity.search;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import n7.RefreshLayout;
import p7.LoadMoreListener;
import p7.RefreshListener;

/**
 * Forwards pull-to-refresh and load-more to the fragment's static handlers. The layout is passed
 * through unchanged.
 */
public final class SearchResultUserRefreshListener implements LoadMoreListener, RefreshListener {
    public final SearchResultUserFragment fragment;

    public SearchResultUserRefreshListener(SearchResultUserFragment searchResultUserFragment) {
        this.fragment = searchResultUserFragment;
    }

    @Override // p7.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        SearchResultUserFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // p7.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        SearchResultUserFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
