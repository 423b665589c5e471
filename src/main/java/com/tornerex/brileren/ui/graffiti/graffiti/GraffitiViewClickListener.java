/*
 * Dispatches clicks on drawing controls to GraffitiFragment. These include undo and redo, frame
 * navigation, brush and eraser sizes, and the gradient type and direction menus. Several cases
 * pass a constant derived from the type rather than the view. The gradient direction numbering
 * here covers directions 1 to 4 and is continued by GraffitiToolClickListener.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

public final class GraffitiViewClickListener implements View.OnClickListener {
    public final GraffitiFragment fragment;
    public final int type;

    public GraffitiViewClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        // Explicit cases run from 0 to 28, and selectGradientDirection4 is the default, so it also catches any
        // out-of-range type. Before adding a case, give selectGradientDirection4 its own number, or views
        // relying on the default would be rerouted.
        switch (type) {
            case 0:
                // Type 0 reaches the same onTextShadowClick that GraffitiClickListener uses as its
                // default.
                graffitiFragment.onTextShadowClick(view);
                return;
            case 1:
                graffitiFragment.onStepRevokeClick(view);
                return;
            case 2:
                graffitiFragment.onStepForwardClick(view);
                return;
            case 3:
                graffitiFragment.onPreviousFrameClick(view);
                return;
            case 4:
                graffitiFragment.onNextFrameClick(view);
                return;
            case 5:
                graffitiFragment.onStickersStartPositionConfirm(view);
                return;
            case 6:
                // Types 6 and 11 pass the fixed operation codes 0 and 1, so the view is not
                // forwarded.
                graffitiFragment.onOperationClick(0);
                return;
            case 7:
                // Pan size equals type minus 6, so type 9 selects size 3.
                graffitiFragment.selectPanSize(1);
                return;
            case 8:
                graffitiFragment.selectPanSize(2);
                return;
            case 9:
                graffitiFragment.selectPanSize(3);
                return;
            case 10:
                graffitiFragment.selectPanSize(4);
                return;
            case 11:
                graffitiFragment.onOperationClick(1);
                return;
            case 12:
                // Eraser size equals type minus 11, so type 14 selects size 3.
                graffitiFragment.selectEraserSize(1);
                return;
            case 13:
                graffitiFragment.selectEraserSize(2);
                return;
            case 14:
                graffitiFragment.selectEraserSize(3);
                return;
            case 15:
                graffitiFragment.selectEraserSize(4);
                return;
            case 16:
                // A plain click with type 16 reaches onOperationLongClick with code 2.
                // GraffitiLongClickListener only ever passes 0 or 1 to that method.
                graffitiFragment.onOperationLongClick(2);
                return;
            case 17:
                graffitiFragment.onPaintTileClick(view);
                return;
            case 18:
                graffitiFragment.showGradientPanel(view);
                return;
            case 19:
                graffitiFragment.showGradientTypeMenu(view);
                return;
            case 20:
                graffitiFragment.hideGradientTypeMenu(view);
                return;
            case 21:
                graffitiFragment.selectLinearGradient(view);
                return;
            case 22:
                graffitiFragment.selectRadialGradient(view);
                return;
            case 23:
                graffitiFragment.selectReflectedGradient(view);
                return;
            case 24:
                graffitiFragment.showGradientDirectionMenu(view);
                return;
            case 25:
                graffitiFragment.hideGradientDirectionMenu(view);
                return;
            case 26:
                // Types 26 to 28 select directions 1 to 3, which is type minus 25.
                graffitiFragment.selectGradientDirection1(view);
                return;
            case 27:
                graffitiFragment.selectGradientDirection2(view);
                return;
            case 28:
                graffitiFragment.selectGradientDirection3(view);
                return;
            default:
                graffitiFragment.selectGradientDirection4(view);
                return;
        }
    }
}
