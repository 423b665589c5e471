/*
 * Holds a ScrawlFragment reference under the ScrawlFragmentListener interface and overrides no
 * callback methods of its own.
 */
package com.tornerex.brileren.ui.founds.scrawl;

import com.tornerex.brileren.widgets.ScrawlFragmentListener;

public final class ScrawlFragmentCallback implements ScrawlFragmentListener {
    public final ScrawlFragment fragment;

    public ScrawlFragmentCallback(ScrawlFragment fragment) {
        this.fragment = fragment;
    }
}
