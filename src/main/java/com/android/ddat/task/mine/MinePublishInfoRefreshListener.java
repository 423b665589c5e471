/*
 * One object implements both f_2 and d_2 for MinePublishInfoFragment. Method c forwards its
 * argument to the fragment's onLoadMore, and d forwards the SmartRefreshLayout to onRefresh, so
 * one instance can be set for both callbacks.
 */
package com.android.ddat.task.mine;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class MinePublishInfoRefreshListener implements f_2, d_2 {
    public final MinePublishInfoFragment fragment;

    public MinePublishInfoRefreshListener(MinePublishInfoFragment minePublishInfoFragment) {
        this.fragment = minePublishInfoFragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 it) {
        MinePublishInfoFragment.onLoadMore(this.fragment, it);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout it) {
        MinePublishInfoFragment.onRefresh(this.fragment, it);
    }
}
