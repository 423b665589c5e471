/*
 * Connects a refresh layout's pull-down refresh and pull-up load-more callbacks to static handlers
 * on ClubSquareFragment, holding only that fragment.
 */
package com.android.ddat.activity.square;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class ClubSquareRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final ClubSquareFragment fragment;

    public ClubSquareRefreshListener(ClubSquareFragment clubSquareFragment) {
        this.fragment = clubSquareFragment;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // The layout is passed through uncast as RefreshLayout, and the fragment is passed
        // explicitly because the handler is static.
        ClubSquareFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        ClubSquareFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
