/*
 * Lets one object act as both the load-more and the refresh listener of a smart refresh layout.
 * Each callback passes the stored activity and the calling layout to InviteUserActivity's matching
 * static handler.
 */
package com.android.ddat.social.invite;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Forwards the two refresh-layout callbacks to static handlers on the activity.
 */
public final class InviteUserRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Held for the listener's lifetime, so the activity stays reachable for as long as the layout
     * keeps this listener.
     */
    public final InviteUserActivity activity;

    public InviteUserRefreshListener(InviteUserActivity inviteUserActivity) {
        this.activity = inviteUserActivity;
    }

    @Override
    public final void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The layout given here is the one that fired the event, so the handler receives the same
        // instance it must act on.
        InviteUserActivity.onLoadMore(this.activity, refreshLayout);
    }

    @Override
    public final void onRefresh(@NonNull RefreshLayout refreshLayout) {
        InviteUserActivity.onRefresh(this.activity, refreshLayout);
    }
}
