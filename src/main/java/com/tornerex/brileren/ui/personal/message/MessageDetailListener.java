/*
 * Forwards two library callbacks from the message detail screen, a swipe-to-refresh pull and a
 * long press on an adapter item, to static MessageDetailActivity methods, passing the held
 * activity first.
 */
package com.tornerex.brileren.ui.personal.message;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class MessageDetailListener implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemLongClickListener {
    public final MessageDetailActivity activity;

    public MessageDetailListener(MessageDetailActivity messageDetailActivity) {
        this.activity = messageDetailActivity;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemLongClickListener
    public final boolean onLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The handler's boolean goes back to the adapter unchanged, and the item position i is
        // forwarded as received.
        return MessageDetailActivity.onItemLongClick(this.activity, baseQuickAdapter, view, i);
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        MessageDetailActivity.onRefresh(this.activity);
    }
}
