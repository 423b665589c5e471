/*
 * Routes clicks on the search-result filter controls to four static handlers on
 * SearchResultScrawlListFragment, selected by the index given at construction.
 */
package com.tornerex.brileren.ui.founds.founds;

import android.view.View;

public final class SearchScrawlClickListener implements View.OnClickListener {
    public final int index;
    public final SearchResultScrawlListFragment fragment;

    public SearchScrawlClickListener(SearchResultScrawlListFragment searchResultScrawlListFragment, int i) {
        this.index = i;
        this.fragment = searchResultScrawlListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Index 0 hides and 1 shows the filter panel, 2 clears the pixel-size choice, and 3 or any
        // other value applies the pixel filter.
        switch (this.index) {
            case 0:
                SearchResultScrawlListFragment.hideFilterPanel(this.fragment, view);
                return;
            case 1:
                SearchResultScrawlListFragment.showFilterPanel(this.fragment, view);
                return;
            case 2:
                SearchResultScrawlListFragment.clearPixelSizeSelection(this.fragment, view);
                return;
            default:
                SearchResultScrawlListFragment.applyPixelFilter(this.fragment, view);
                return;
        }
    }
}
