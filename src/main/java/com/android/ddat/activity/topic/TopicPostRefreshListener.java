package com.android.ddat.activity.topic;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import n7.RefreshLayout;
import p7.LoadMoreListener;
import p7.RefreshListener;

/**
 * Forwards both refresh and load-more callbacks of one layout to the fragment's static handlers.
 */
public final class TopicPostRefreshListener implements LoadMoreListener, RefreshListener {
    public final TopicPostFragment fragment;

    public TopicPostRefreshListener(TopicPostFragment topicPostFragment) {
        this.fragment = topicPostFragment;
    }

    @Override // p7.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        TopicPostFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // p7.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        TopicPostFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
