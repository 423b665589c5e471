/*
 * Passes String values from an observed stream to one of two static handlers chosen by the
 * selector. No screen instance is held, so each handler gets only the string. Selector 0 goes to
 * ScrawlGroupFragment, and any other value, negative ones included, goes to LocalPlayListActivity.
 */
package com.tornerex.brileren.ui.founds.scrawl.group;

import androidx.lifecycle.Observer;

import com.tornerex.brileren.ui.speech.playlist.LocalPlayListActivity;

public final class ScrawlGroupTextObserver implements Observer {
    public final int selector;

    public ScrawlGroupTextObserver(int selector) {
        this.selector = selector;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        switch (this.selector) {
            case 0:
                ScrawlGroupFragment.onEmptyMessage(str);
                return;
            default:
                LocalPlayListActivity.onEmptyMessageEvent(str);
                return;
        }
    }
}
