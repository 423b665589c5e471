/*
 * Routes clicks from graffiti editor action controls to GraffitiFragment. A final type chosen at
 * construction selects one of 27 targets. Some targets receive the fragment and view, some only
 * the view through a static method, and some receive nothing. Because both fields are final, a
 * listener's route cannot change after it is attached.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

public final class GraffitiActionClickListener implements View.OnClickListener {
    public final GraffitiFragment fragment;
    public final int type;

    /**
     * The constructor stores the type before the fragment, which is the reverse of the parameter
     * order. Nothing here validates the type, so an unknown value is only detected by where the
     * switch sends it.
     */
    public GraffitiActionClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        // Explicit cases stop at 25. selectCheckedStickersStart is the default and catches 26 and
        // every out-of-range value. Give the default its own case before adding a number above 25,
        // or views created with 26 would switch handlers.
        switch (type) {
            case 0:
                // For types 0 through 8, the fragment is both the receiver and the first argument.
                // This means the handler gets its own instance back alongside the view.
                graffitiFragment.onVaryBackClick(graffitiFragment, view);
                return;
            case 1:
                graffitiFragment.onVaryNextClick(graffitiFragment, view);
                return;
            case 2:
                graffitiFragment.onEyedropperClick(graffitiFragment, view);
                return;
            case 3:
                graffitiFragment.onEyedropperCancelClick(graffitiFragment, view);
                return;
            case 4:
                graffitiFragment.onShowPanelClick(graffitiFragment, view);
                return;
            case 5:
                graffitiFragment.onHidePanelClick(graffitiFragment, view);
                return;
            case 6:
                graffitiFragment.onOperationWindowToggle(graffitiFragment, view);
                return;
            case 7:
                graffitiFragment.onTextTemplateDeleteClick(graffitiFragment, view);
                return;
            case 8:
                graffitiFragment.onTextTemplateConfirmClick(graffitiFragment, view);
                return;
            case 9:
                // Types 9 through 16 make the identical static call, so those eight numbers are
                // interchangeable. The fragment field is not used for them.
                GraffitiFragment.consumeClick(view);
                return;
            case 10:
                GraffitiFragment.consumeClick(view);
                return;
            case 11:
                GraffitiFragment.consumeClick(view);
                return;
            case 12:
                GraffitiFragment.consumeClick(view);
                return;
            case 13:
                GraffitiFragment.consumeClick(view);
                return;
            case 14:
                GraffitiFragment.consumeClick(view);
                return;
            case 15:
                GraffitiFragment.consumeClick(view);
                return;
            case 16:
                GraffitiFragment.consumeClick(view);
                return;
            case 17:
                // From type 17 onward, the fragment methods take no arguments, so the clicked view
                // is dropped. Handlers reached this way cannot tell which view was tapped.
                graffitiFragment.showStickersPanel();
                return;
            case 18:
                graffitiFragment.resetFrameStartSelection();
                return;
            case 19:
                graffitiFragment.loadStickersAnimation();
                return;
            case 20:
                graffitiFragment.finishStickersEditing();
                return;
            case 21:
                graffitiFragment.deleteCurrentStickers();
                return;
            case 22:
                graffitiFragment.hideStickersPanel();
                return;
            case 23:
                graffitiFragment.showStickersPreviewState();
                return;
            case 24:
                graffitiFragment.hideStickersPanelAndRefresh();
                return;
            case 25:
                graffitiFragment.resetStickersStartSelection();
                return;
            default:
                graffitiFragment.selectCheckedStickersStart();
                return;
        }
    }
}
