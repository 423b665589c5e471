/*
 * Forwards both refresh callbacks, one given an n7.f_2 and one given a SmartRefreshLayout, to
 * static methods on the RefundHistoryDialogFragment passed in at construction. Because it
 * implements both f_2 and d_2, one object can be registered for both callbacks.
 */
package com.android.ddat.task.partner.refund;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.d_2;
import p7.f_2;

public final class RefundHistoryRefreshListener implements f_2, d_2 {
    public final RefundHistoryDialogFragment fragment;

    public RefundHistoryRefreshListener(RefundHistoryDialogFragment refundHistoryDialogFragment) {
        this.fragment = refundHistoryDialogFragment;
    }

    @Override
    public final void c(n7.f_2 refreshLayout) {
        RefundHistoryDialogFragment.onRefreshLayoutCallback(this.fragment, refreshLayout);
    }

    @Override
    public final void d(SmartRefreshLayout refreshLayout) {
        RefundHistoryDialogFragment.onSmartRefreshLayoutCallback(this.fragment, refreshLayout);
    }
}
