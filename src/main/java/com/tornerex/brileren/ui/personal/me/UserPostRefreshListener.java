/*
 * Implements p7.f_2 and p7.d_2 in a single object. It forwards c to UserPostFragment.g with its
 * n7.f_2 argument, and d to UserPostFragment.e with the SmartRefreshLayout.
 */
package com.tornerex.brileren.ui.personal.me;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class UserPostRefreshListener implements p7.f_2, p7.d_2 {
    public final UserPostFragment fragment;

    public UserPostRefreshListener(UserPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override // p7.f_2
    public final void c(n7.f_2 refreshLayout) {
        UserPostFragment.g(this.fragment, refreshLayout);
    }

    @Override // p7.d_2
    public final void d(SmartRefreshLayout smartRefreshLayout) {
        UserPostFragment.e(this.fragment, smartRefreshLayout);
    }
}
