/*
 * Each instance binds a ScrawlFragment to an action index set once in the constructor, and onClick
 * dispatches on that index to a static handler with the fragment and the clicked view. Cases 0 and
 * 1 go to retry helpers in ScrawlFragment$initData$1 and ScrawlFragment$initData$3, not to
 * ScrawlFragment itself. Cases 2 to 6 and the default call ScrawlFragment methods that show, hide,
 * clear or commit the filter panel.
 */
package com.tornerex.brileren.ui.founds.scrawl;

import android.view.View;

// Routes a click to the ScrawlFragment handler picked by the action index.
public final class ScrawlClickListener implements View.OnClickListener {
    public final ScrawlFragment fragment;
    public final int action;

    public ScrawlClickListener(ScrawlFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any index outside 0 to 6 ends in commitFilter.
        switch (action) {
            case 0:
                ScrawlFragment$initData$1.retryOnNetworkError(fragment, view);
                return;
            case 1:
                ScrawlFragment$initData$3.retryOnEmpty(fragment, view);
                return;
            case 2:
                ScrawlFragment.showFilterPanel(fragment, view);
                return;
            case 3:
                ScrawlFragment.hideFilterPanelAnimated(fragment, view);
                return;
            case 4:
                ScrawlFragment.hideFilterPanelOnCommit(fragment, view);
                return;
            case 5:
                ScrawlFragment.hideFilterPanelOnCancel(fragment, view);
                return;
            case 6:
                ScrawlFragment.clearFilter(fragment, view);
                return;
            default:
                ScrawlFragment.commitFilter(fragment, view);
                return;
        }
    }
}
