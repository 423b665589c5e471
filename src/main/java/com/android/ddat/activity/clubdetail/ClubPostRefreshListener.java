/*
 * Routes pull-to-refresh callbacks to ClubPostFragment. One object implements both listener
 * interfaces: c sends load-more to onLoadMore, and d sends refresh to onRefresh.
 */
package com.android.ddat.activity.clubdetail;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.f_2;

public final class ClubPostRefreshListener implements f_2, p7.d_2 {
    /**
     * Holds the fragment passed to the static onLoadMore and onRefresh on every callback. It is
     * set once, in the constructor.
     */
    public final ClubPostFragment f$0;

    public ClubPostRefreshListener(ClubPostFragment clubPostFragment) {
        this.f$0 = clubPostFragment;
    }

    @Override
    public final void c(n7.f_2 refreshLayout) {
        ClubPostFragment.onLoadMore(this.f$0, refreshLayout);
    }

    @Override
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        ClubPostFragment.onRefresh(this.f$0, smartRefreshLayout);
    }
}
