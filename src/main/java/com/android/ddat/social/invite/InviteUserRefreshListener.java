package com.android.ddat.social.invite;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.f_2;

/**
 * Forwards the two refresh-layout callbacks to static handlers on the activity: c goes to
 * onLoadMore and d goes to onRefresh.
 */
public final class InviteUserRefreshListener implements f_2, p7.d_2 {
    public final InviteUserActivity activity;

    public InviteUserRefreshListener(InviteUserActivity inviteUserActivity) {
        this.activity = inviteUserActivity;
    }

    @Override
    public final void c(n7.f_2 refreshLayout) {
        InviteUserActivity.onLoadMore(this.activity, refreshLayout);
    }

    @Override
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        InviteUserActivity.onRefresh(this.activity, smartRefreshLayout);
    }
}
