/*
 * Connects a refresh layout's pull-down refresh and pull-up load-more gestures to static handlers
 * on UserActivityFragment; one instance can be registered for both because it implements both
 * listener interfaces.
 */
package com.android.ddat.activity.mine;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class UserActivityRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final UserActivityFragment fragment;

    public UserActivityRefreshListener(UserActivityFragment userActivityFragment) {
        this.fragment = userActivityFragment;
    }

    @Override // OnLoadMoreListener
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // The handler is static, so the fragment is passed explicitly along with the unchanged
        // layout from the callback.
        UserActivityFragment.handleLoadMore(this.fragment, refreshLayout);
    }

    @Override // OnRefreshListener
    public final void onRefresh(RefreshLayout smartRefreshLayout) {
        UserActivityFragment.handleRefresh(this.fragment, smartRefreshLayout);
    }
}
