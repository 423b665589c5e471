/*
 * Connects a refresh layout's pull-down refresh and pull-up load-more callbacks to static handlers
 * on TopicPostFragment.
 */
package com.android.ddat.activity.topic;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class TopicPostRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final TopicPostFragment fragment;

    public TopicPostRefreshListener(TopicPostFragment topicPostFragment) {
        this.fragment = topicPostFragment;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        TopicPostFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Refresh casts the layout to SmartRefreshLayout while load-more does not, so this
        // listener must sit on a SmartRefreshLayout or onRefresh throws ClassCastException.
        TopicPostFragment.handleRefresh(this.fragment, (SmartRefreshLayout) refreshLayout);
    }
}
