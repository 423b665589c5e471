/*
 * Routes the values of several LiveData streams into ScrawlGroupFragment. The selector given at
 * construction chooses one of eight static handlers, and each emitted value is passed to it
 * together with the stored fragment. Both fields are final, so an instance keeps the same route
 * for its whole life.
 */
package com.tornerex.brileren.ui.founds.scrawl.group;

import androidx.lifecycle.Observer;

import com.android.ddat.graffiti.export.entity.ScrawlResponse;

public final class ScrawlGroupFragmentObserver implements Observer {
    public final int selector;
    public final ScrawlGroupFragment fragment;

    public ScrawlGroupFragmentObserver(ScrawlGroupFragment scrawlGroupFragment, int selector) {
        this.selector = selector;
        this.fragment = scrawlGroupFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0:
                ScrawlGroupFragment.onScrawlDeleted(this.fragment, (String) obj);
                return;
            case 1:
                ScrawlGroupFragment.onLoginChanged(this.fragment, (String) obj);
                return;
            case 2:
                ScrawlGroupFragment.onScrawlListReset(this.fragment, (String) obj);
                return;
            case 3:
                ScrawlGroupFragment.onSearchChanged(this.fragment, (String) obj);
                return;
            case 4:
                // Only this branch casts to ScrawlResponse, and every other branch casts to
                // String. The stream observed with selector 4 must therefore emit ScrawlResponse
                // values, or the cast throws ClassCastException before the handler runs.
                ScrawlGroupFragment.onSingleScrawlRefreshed(this.fragment, (ScrawlResponse) obj);
                return;
            case 5:
                ScrawlGroupFragment.onAttentionChanged(this.fragment, (String) obj);
                return;
            case 6:
                ScrawlGroupFragment.onEditNumAdded(this.fragment, (String) obj);
                return;
            default:
                ScrawlGroupFragment.refreshOnEvent(this.fragment, (String) obj);
                return;
        }
    }
}
