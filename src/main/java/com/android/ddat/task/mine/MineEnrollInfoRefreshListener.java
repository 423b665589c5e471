/*
 * One object implements both f_2 and d_2 for MineEnrollInfoFragment. Method c hands its argument
 * to the fragment's onLoadMore, and method d hands the SmartRefreshLayout to onRefresh, so a
 * single instance can be registered for both.
 */
package com.android.ddat.task.mine;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class MineEnrollInfoRefreshListener implements f_2, d_2 {
    public final MineEnrollInfoFragment fragment;

    public MineEnrollInfoRefreshListener(MineEnrollInfoFragment mineEnrollInfoFragment) {
        this.fragment = mineEnrollInfoFragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 it) {
        MineEnrollInfoFragment.onLoadMore(this.fragment, it);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout it) {
        MineEnrollInfoFragment.onRefresh(this.fragment, it);
    }
}
