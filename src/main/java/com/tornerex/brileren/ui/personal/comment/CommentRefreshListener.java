/*
 * Connects one pull-to-refresh layout to CommentActivity by serving as both its load-more listener
 * and its refresh listener. Each event is forwarded to a static handler on the activity.
 */
package com.tornerex.brileren.ui.personal.comment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class CommentRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final CommentActivity activity;

    public CommentRefreshListener(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // The layout is passed through as the RefreshLayout interface, with no cast.
        CommentActivity.onCommentLoadMore(this.activity, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        // The refresh path casts to SmartRefreshLayout. This listener must therefore be attached
        // only to that layout type, or the cast throws ClassCastException.
        CommentActivity.onCommentRefresh(this.activity, (SmartRefreshLayout) smartRefreshLayout);
    }
}
