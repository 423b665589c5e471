/*
 * One object implements both f_2 and d_2 for PartnerBillFragment. Method c forwards to the
 * fragment's onLoadMore, and d forwards the SmartRefreshLayout to onRefresh.
 */
package com.android.ddat.task.partner.bill;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class PartnerBillRefreshListener implements f_2, d_2 {
    public final PartnerBillFragment fragment;

    public PartnerBillRefreshListener(PartnerBillFragment partnerBillFragment) {
        this.fragment = partnerBillFragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 it) {
        PartnerBillFragment.onLoadMore(this.fragment, it);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout it) {
        PartnerBillFragment.onRefresh(this.fragment, it);
    }
}
