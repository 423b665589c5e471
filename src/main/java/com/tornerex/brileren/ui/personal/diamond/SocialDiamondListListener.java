package com.tornerex.brileren.ui.personal.diamond;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refreshlayout.RefreshLayout;
import refreshlistener.LoadMoreListener;
import refreshlistener.RefreshListener;

/**
 * One object serves as both the load-more and the refresh listener for SocialDiamondListActivity,
 * so a single instance covers both events.
 */
public final class SocialDiamondListListener implements LoadMoreListener, RefreshListener {
    public final SocialDiamondListActivity activity;

    public SocialDiamondListListener(SocialDiamondListActivity socialDiamondListActivity) {
        this.activity = socialDiamondListActivity;
    }

    @Override // refreshlistener.LoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        SocialDiamondListActivity.handleLoadMore(this.activity, refreshLayout);
    }

    @Override // refreshlistener.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        SocialDiamondListActivity.handleRefresh(this.activity, smartRefreshLayout);
    }
}
