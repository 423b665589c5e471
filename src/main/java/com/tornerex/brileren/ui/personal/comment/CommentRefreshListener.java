package com.tornerex.brileren.ui.personal.comment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.LoadMoreListener;
import p7.RefreshListener;

/**
 * One object acts as both the load-more listener and the refresh listener, forwarding each event
 * with its layout to CommentActivity. It has no index.
 */
public final class CommentRefreshListener implements LoadMoreListener, RefreshListener {
    public final CommentActivity activity;

    public CommentRefreshListener(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override // p7.LoadMoreListener
    public final void onLoadMore(n7.RefreshLayout refreshLayout) {
        CommentActivity.onCommentLoadMore(this.activity, refreshLayout);
    }

    @Override // p7.RefreshListener
    public final void onRefresh(SmartRefreshLayout smartRefreshLayout) {
        CommentActivity.onCommentRefresh(this.activity, smartRefreshLayout);
    }
}
