/*
 * Packages one of three GraffitiAnimationActivity tasks as a Runnable. The handler is chosen by
 * the selector and runs on whatever thread executes run().
 */
package com.tornerex.brileren.ui.graffiti.animation;

public final class GraffitiAnimationRunnable implements Runnable {
    public final int selector;
    public final GraffitiAnimationActivity activity;

    /**
     * The selector comes before the activity here, matching GraffitiAnimationClickListener.
     */
    public GraffitiAnimationRunnable(int selector, GraffitiAnimationActivity graffitiAnimationActivity) {
        this.selector = selector;
        this.activity = graffitiAnimationActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                // Only case 0 calls a handler outside GraffitiAnimationActivity, namely
                // GraffitiAnimationActivity$initData$1.
                GraffitiAnimationActivity$initData$1.cancelContextLoading(this.activity);
                return;
            case 1:
                GraffitiAnimationActivity.checkScreenParam2(this.activity);
                return;
            // Any selector except 0 and 1 runs onStartupAction.
            default:
                GraffitiAnimationActivity.onStartupAction(this.activity);
                return;
        }
    }
}
