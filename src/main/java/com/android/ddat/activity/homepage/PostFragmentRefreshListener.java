/*
 * Adapts a PostFragment to two refresh-layout callback interfaces. Each callback, together with
 * its layout argument, is forwarded to a static handler on PostFragment.
 */
package com.android.ddat.activity.homepage;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class PostFragmentRefreshListener implements f_2, d_2 {
    public final PostFragment fragment;


    public PostFragmentRefreshListener(PostFragment postFragment) {
        this.fragment = postFragment;
    }

    /**
     * Passes the received layout on to onLoadMoreRequested.
     */
    @Override
    public final void c(n7.f_2 refreshLayout) {
        PostFragment.onLoadMoreRequested(fragment, refreshLayout);
    }

    /**
     * Receives the SmartRefreshLayout itself and forwards it to onRefreshRequested.
     */
    @Override
    public final void d(SmartRefreshLayout layout) {
        PostFragment.onRefreshRequested(fragment, layout);
    }
}
