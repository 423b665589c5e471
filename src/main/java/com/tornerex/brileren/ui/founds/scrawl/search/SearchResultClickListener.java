/*
 * Routes eight click actions of SearchResultScrawlFragment through one listener type. The selector
 * fixed at construction picks the static handler, and each click passes the held fragment and the
 * clicked view.
 */
package com.tornerex.brileren.ui.founds.scrawl.search;

import android.view.View;

public final class SearchResultClickListener implements View.OnClickListener {
    public final int selector;
    public final SearchResultScrawlFragment fragment;

    public SearchResultClickListener(SearchResultScrawlFragment searchResultScrawlFragment, int selector) {
        this.selector = selector;
        this.fragment = searchResultScrawlFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                // Selectors 0 and 1 both call an onRetryClick, but on two different classes. Each
                // retry view must be built with the selector of the handler it belongs to.
                SearchResultScrawlFragment$initData$1.onRetryClick(this.fragment, view);
                return;
            case 1:
                SearchResultScrawlFragment$initData$3.onRetryClick(this.fragment, view);
                return;
            case 2:
                // Selectors 2 to 6 cover showing, hiding, cancelling, dismissing and resetting the
                // filter panel in that numeric order.
                SearchResultScrawlFragment.showFilterPanel(this.fragment, view);
                return;
            case 3:
                SearchResultScrawlFragment.hideFilterPanel(this.fragment, view);
                return;
            case 4:
                SearchResultScrawlFragment.cancelFilter(this.fragment, view);
                return;
            case 5:
                SearchResultScrawlFragment.dismissFilterPanel(this.fragment, view);
                return;
            case 6:
                SearchResultScrawlFragment.resetFilter(this.fragment, view);
                return;
            // Selector 7, and any value outside 0 to 6, calls commitFilter.
            default:
                SearchResultScrawlFragment.commitFilter(this.fragment, view);
                return;
        }
    }
}
