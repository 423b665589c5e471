/*
 * Hands a refresh layout's callbacks to the fragment: c forwards its layout to loadMoreFromLayout,
 * and d forwards its SmartRefreshLayout to refreshFromLayout. The fragment reference is the only
 * state.
 */
package com.tornerex.brileren.ui.device.animations;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import p7.f_2;

public final class AddAnimationsFragmentRefreshListener implements f_2, p7.d_2 {
    public final AddAnimationsFragment fragment;

    public AddAnimationsFragmentRefreshListener(AddAnimationsFragment addAnimationsFragment) {
        this.fragment = addAnimationsFragment;
    }

    @Override
    public final void c(final n7.f_2 refreshLayout) {
        AddAnimationsFragment.loadMoreFromLayout(this.fragment, refreshLayout);
    }

    @Override
    public final void d(final SmartRefreshLayout refreshLayout) {
        AddAnimationsFragment.refreshFromLayout(this.fragment, refreshLayout);
    }
}
