/*
 * Bridges SmartRefreshLayout's pull-to-refresh and load-more callbacks to two static handlers on
 * SocialDiamondListActivity. Because one object implements both interfaces, it can be registered
 * for both gestures on the same list.
 */
package com.tornerex.brileren.ui.personal.diamond;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class SocialDiamondListListener implements OnLoadMoreListener, OnRefreshListener {
    public final SocialDiamondListActivity activity;

    public SocialDiamondListListener(SocialDiamondListActivity socialDiamondListActivity) {
        this.activity = socialDiamondListActivity;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // The layout is passed on as the RefreshLayout interface, exactly as received.
        SocialDiamondListActivity.handleLoadMore(this.activity, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        // Unlike load-more, refresh downcasts to SmartRefreshLayout. If any other RefreshLayout
        // implementation triggers a refresh, this line throws ClassCastException.
        SocialDiamondListActivity.handleRefresh(this.activity, (SmartRefreshLayout) smartRefreshLayout);
    }
}
