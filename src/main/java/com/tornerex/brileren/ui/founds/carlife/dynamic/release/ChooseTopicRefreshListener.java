package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * A single listener covers refresh and load-more of the topic list. onLoadMore and onRefresh both
 * receive the RefreshLayout interface; onRefresh passes it on as the concrete SmartRefreshLayout.
 */
public final class ChooseTopicRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final ChooseTopicActivity activity;

    public ChooseTopicRefreshListener(ChooseTopicActivity chooseTopicActivity) {
        this.activity = chooseTopicActivity;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        ChooseTopicActivity.onLoadMoreTopics(this.activity, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        ChooseTopicActivity.onRefreshTopics(this.activity, (SmartRefreshLayout) smartRefreshLayout);
    }
}
