/*
 * One listener class serves eight FoundsFragment buttons. Each instance keeps the fragment and an
 * action index that is fixed at construction. Every click calls a static FoundsFragment method
 * with that fragment and the clicked view. Indices 0 to 6 each pick a named handler, and any other
 * value, including a negative one, reaches the filter commit handler.
 */
package com.tornerex.brileren.ui.founds.founds.socail;

import android.view.View;

// Routes a click to the FoundsFragment handler picked by the action index.
public final class FoundsClickListener implements View.OnClickListener {
    public final FoundsFragment fragment;
    public final int action;

    public FoundsClickListener(FoundsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Values other than 0 to 6 fall to the default branch, so 7, 8 and -1 all commit the
        // filter.
        switch (action) {
            case 0:
                FoundsFragment.onBackClick(fragment, view);
                return;
            case 1:
                FoundsFragment.onCreateGraffitiClick(fragment, view);
                return;
            case 2:
                FoundsFragment.onSearchClick(fragment, view);
                return;
            case 3:
                FoundsFragment.onMyGraffitiClick(fragment, view);
                return;
            case 4:
                FoundsFragment.onFilterHideClick(fragment, view);
                return;
            case 5:
                FoundsFragment.onFilterShowClick(fragment, view);
                return;
            case 6:
                FoundsFragment.onFilterResetClick(fragment, view);
                return;
            default:
                FoundsFragment.onFilterCommitClick(fragment, view);
                return;
        }
    }
}
