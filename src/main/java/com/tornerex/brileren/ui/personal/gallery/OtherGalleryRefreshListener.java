/*
 * Implements both p7.f_2 and p7.d_2 in a single object. It forwards c to OtherGalleryFragment.f
 * with its n7.f_2 argument, and d to OtherGalleryFragment.e with the SmartRefreshLayout.
 */
package com.tornerex.brileren.ui.personal.gallery;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class OtherGalleryRefreshListener implements p7.f_2, p7.d_2 {
    public final OtherGalleryFragment fragment;

    public OtherGalleryRefreshListener(OtherGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 refreshLayout) {
        OtherGalleryFragment.f(this.fragment, refreshLayout);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        OtherGalleryFragment.e(this.fragment, smartRefreshLayout);
    }
}
