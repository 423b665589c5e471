package com.tornerex.brileren.ui.graffiti.graffiti;

/**
 * Runnable holding the fragment and a type; run() makes one call. Types 0 to 2 have their
 * own targets, and any other value reaches adjustMaterialListHeight.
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
                AddLayerAfterCheckedActionKt.scrollToLastItemPosition(graffitiFragment);
                return;
            case 1:
                graffitiFragment.onMeasureScreenWidth(graffitiFragment);
                return;
            case 2:
                graffitiFragment.onInitHighLightGuideRun(graffitiFragment);
                return;
            default:
                graffitiFragment.adjustMaterialListHeight();
                return;
        }
    }
}
