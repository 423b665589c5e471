package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refreshlayout.RefreshLayout;
import refreshlistener.LoadMoreListener;
import refreshlistener.RefreshListener;

/**
 * A single listener covers refresh and load-more of the topic list. onLoadMore receives the
 * RefreshLayout interface, while onRefresh receives the concrete SmartRefreshLayout.
 */
public final class ChooseTopicRefreshListener implements LoadMoreListener, RefreshListener {
    public final ChooseTopicActivity activity;

    public ChooseTopicRefreshListener(ChooseTopicActivity chooseTopicActivity) {
        this.activity = chooseTopicActivity;
    }

    @Override // refreshlistener.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        ChooseTopicActivity.onLoadMoreTopics(this.activity, refreshLayout);
    }

    @Override // refreshlistener.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        ChooseTopicActivity.onRefreshTopics(this.activity, smartRefreshLayout);
    }
}
