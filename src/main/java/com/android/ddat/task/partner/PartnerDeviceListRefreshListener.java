/*
 * One instance implements both f_2 and d_2 for PartnerDeviceListFragment. Method c forwards to the
 * fragment's onLoadMore, and d passes the SmartRefreshLayout to onRefresh.
 */
package com.android.ddat.task.partner;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class PartnerDeviceListRefreshListener implements f_2, d_2 {
    public final PartnerDeviceListFragment fragment;

    public PartnerDeviceListRefreshListener(PartnerDeviceListFragment partnerDeviceListFragment) {
        this.fragment = partnerDeviceListFragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 it) {
        PartnerDeviceListFragment.onLoadMore(this.fragment, it);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout it) {
        PartnerDeviceListFragment.onRefresh(this.fragment, it);
    }
}
