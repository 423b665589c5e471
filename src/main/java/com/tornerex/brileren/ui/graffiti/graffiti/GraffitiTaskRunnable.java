package com.tornerex.brileren.ui.graffiti.graffiti;

/**
 * Runnable holding the fragment and a type; run() makes one static call. Types 0 to 2 have their
 * own targets, and any other value reaches forwardCopy2FrameDialog239.
 */
public final class GraffitiTaskRunnable implements Runnable {
    public final GraffitiFragment fragment;
    public final int type;

    public GraffitiTaskRunnable(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        switch (type) {
            case 0:
                GraffitiFragment$addLayerAfterChecked$1$1.scrollToLastItem(graffitiFragment);
                return;
            case 1:
                GraffitiFragment.onRefresh(graffitiFragment);
                return;
            case 2:
                GraffitiFragment.delegateInitViewAction(graffitiFragment);
                return;
            default:
                GraffitiFragment.forwardCopy2FrameDialog239(graffitiFragment);
                return;
        }
    }
}
