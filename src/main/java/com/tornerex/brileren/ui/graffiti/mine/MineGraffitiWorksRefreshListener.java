/*
 * Forwards the refresh layout's refresh and load-more callbacks to the works fragment's static
 * handlers, passing along the layout that fired the event. A single instance implements both
 * interfaces, so it can be set as both listeners on the same layout. No state is kept beyond the
 * fragment.
 */
package com.tornerex.brileren.ui.graffiti.mine;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class MineGraffitiWorksRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final MineGraffitiWorksFragment fragment;

    public MineGraffitiWorksRefreshListener(MineGraffitiWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        MineGraffitiWorksFragment.handleRefresh(fragment, refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        MineGraffitiWorksFragment.handleLoadMore(fragment, refreshLayout);
    }
}
