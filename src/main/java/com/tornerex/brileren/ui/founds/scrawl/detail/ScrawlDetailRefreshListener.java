/*
 * Implements both p7.d_2 and p7.f_2 for a ScrawlDetailV2Activity. Method c forwards its refresh
 * layout to onLoadMore, and method d forwards a SmartRefreshLayout to loadPrevPage, each together
 * with the stored activity.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ScrawlDetailRefreshListener implements p7.d_2, p7.f_2 {
    public final ScrawlDetailV2Activity activity;

    public ScrawlDetailRefreshListener(ScrawlDetailV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(n7.f_2 refreshLayout) {
        ScrawlDetailV2Activity.onLoadMore(activity, refreshLayout);
    }

    @Override
    public final void d(SmartRefreshLayout layout) {
        ScrawlDetailV2Activity.loadPrevPage(activity, layout);
    }
}
