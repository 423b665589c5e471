/*
 * Adapts a StarGraffitiFragment to two listener interfaces, forwarding load-more and refresh
 * events along with their layout argument.
 */
package com.tornerex.brileren.ui.graffiti.template;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Forwards load-more and refresh callbacks to a StarGraffitiFragment.
 */
public final class StarGraffitiCallbacks implements p7.f_2, p7.d_2 {

    public final StarGraffitiFragment fragment;

    public StarGraffitiCallbacks(StarGraffitiFragment starGraffitiFragment) {
        this.fragment = starGraffitiFragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 refreshLayout) {
        // Passes the layout straight to onLoadMore; d below does the same for onRefresh with the
        // SmartRefreshLayout it receives.
        StarGraffitiFragment.onLoadMore(this.fragment, refreshLayout);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        StarGraffitiFragment.onRefresh(this.fragment, smartRefreshLayout);
    }
}
