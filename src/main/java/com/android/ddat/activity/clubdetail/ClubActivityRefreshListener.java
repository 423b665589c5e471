/*
 * Adapts pull-to-refresh callbacks for ClubActivityFragment. One instance implements both listener
 * interfaces, so a single object serves both load-more and refresh.
 */
package com.android.ddat.activity.clubdetail;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.f_2;

public final class ClubActivityRefreshListener implements f_2, p7.d_2 {
    public final ClubActivityFragment f$0;

    public ClubActivityRefreshListener(ClubActivityFragment clubActivityFragment) {
        this.f$0 = clubActivityFragment;
    }

    /**
     * c forwards to onLoadMore and d to onRefresh. Each passes the captured fragment first,
     * because both handlers are static.
     */
    @Override
    public final void c(n7.f_2 refreshLayout) {
        ClubActivityFragment.onLoadMore(this.f$0, refreshLayout);
    }

    @Override
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        ClubActivityFragment.onRefresh(this.f$0, smartRefreshLayout);
    }
}
