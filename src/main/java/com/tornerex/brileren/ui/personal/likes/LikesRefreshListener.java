/*
 * Implements p7.f_2 and p7.d_2 in a single object. It forwards c to LikesActivity.q with its
 * n7.f_2 argument, and d to LikesActivity.p with the SmartRefreshLayout.
 */
package com.tornerex.brileren.ui.personal.likes;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class LikesRefreshListener implements f_2, d_2 {
    public final LikesActivity activity;

    public LikesRefreshListener(LikesActivity activity) {
        this.activity = activity;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 refreshLayout) {
        LikesActivity.q(this.activity, refreshLayout);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        LikesActivity.p(this.activity, smartRefreshLayout);
    }
}
