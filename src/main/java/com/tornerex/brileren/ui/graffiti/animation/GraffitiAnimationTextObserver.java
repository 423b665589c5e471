/*
 * Passes String updates from observed streams to three text handlers of GraffitiAnimationActivity.
 * The selector picks title, progress or status, and the held activity is passed along.
 */
package com.tornerex.brileren.ui.graffiti.animation;

import androidx.lifecycle.Observer;

public final class GraffitiAnimationTextObserver implements Observer {
    public final int selector;
    public final GraffitiAnimationActivity activity;

    public GraffitiAnimationTextObserver(int selector, GraffitiAnimationActivity graffitiAnimationActivity) {
        this.selector = selector;
        this.activity = graffitiAnimationActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The cast is done once, before the switch, because all three branches take a String. A
        // non-String value throws ClassCastException before any handler is reached.
        String str = (String) obj;
        switch (this.selector) {
            case 0:
                GraffitiAnimationActivity.onTitleChanged(this.activity, str);
                return;
            case 1:
                GraffitiAnimationActivity.onProgressChanged(this.activity, str);
                return;
            default:
                GraffitiAnimationActivity.onStatusChanged(this.activity, str);
                return;
        }
    }
}
