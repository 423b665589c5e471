/*
 * Forwards refresh and load-more events of the refresh layout to two static handlers on
 * DynamicLikedFragment, passing along the fragment captured at construction.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class LikedRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final DynamicLikedFragment fragment;

    public LikedRefreshListener(DynamicLikedFragment dynamicLikedFragment) {
        this.fragment = dynamicLikedFragment;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        DynamicLikedFragment.onLoadMoreLikes(this.fragment, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Only refresh narrows to SmartRefreshLayout, while load-more keeps the interface type; a
        // layout of another RefreshLayout type would throw ClassCastException on this cast.
        DynamicLikedFragment.onRefreshLikes(this.fragment, (SmartRefreshLayout) refreshLayout);
    }
}
