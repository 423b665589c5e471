/*
 * Forwards the two callbacks c and d to handleLoadMore and handleRefresh on ExpDetailsFragment,
 * passing the held fragment and the layout object each callback receives.
 */
package com.tornerex.brileren.ui.personal.task.rules;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class ExpDetailsListener implements f_2, d_2 {
    public final ExpDetailsFragment fragment;

    public ExpDetailsListener(ExpDetailsFragment expDetailsFragment) {
        this.fragment = expDetailsFragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 refreshLayout) {
        ExpDetailsFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        ExpDetailsFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
