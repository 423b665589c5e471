/*
 * Dispatches clicks on paint tool controls to GraffitiFragment. These cover gradient direction and
 * color, paint type, figure shapes, mirroring, rotation and the vary start and finish actions.
 * Each construction-time type maps to one handler. The gradient direction numbering continues from
 * GraffitiViewClickListener, so the two classes together cover directions 1 through 12.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

public final class GraffitiToolClickListener implements View.OnClickListener {
    public final GraffitiFragment fragment;
    public final int type;

    /**
     * The type is stored unchecked, and it is the only thing that decides which handler runs.
     */
    public GraffitiToolClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        // Cases 0 to 28 map one to one. onVaryFinishClick is the default and therefore receives
        // every other type, including mistaken ones. The fragment is held in a final field for as
        // long as a view keeps this listener.
        switch (type) {
            case 0:
                // Types 0 through 7 select gradient directions 5 through 12, so the direction is
                // type plus 5. For example, type 3 calls selectGradientDirection8. Directions 1 to
                // 4 live in GraffitiViewClickListener.
                graffitiFragment.selectGradientDirection5(view);
                return;
            case 1:
                graffitiFragment.selectGradientDirection6(view);
                return;
            case 2:
                graffitiFragment.selectGradientDirection7(view);
                return;
            case 3:
                graffitiFragment.selectGradientDirection8(view);
                return;
            case 4:
                graffitiFragment.selectGradientDirection9(view);
                return;
            case 5:
                graffitiFragment.selectGradientDirection10(view);
                return;
            case 6:
                graffitiFragment.selectGradientDirection11(view);
                return;
            case 7:
                graffitiFragment.selectGradientDirection12(view);
                return;
            case 8:
                // Types 8 to 13 handle gradient end colors, color picking and paint type. Each
                // forwards only the view.
                graffitiFragment.showGradientStartColorOption(view);
                return;
            case 9:
                graffitiFragment.showGradientEndColorOption(view);
                return;
            case 10:
                graffitiFragment.pickGradientColor(view);
                return;
            case 11:
                graffitiFragment.pickPaintColor(view);
                return;
            case 12:
                graffitiFragment.togglePaintTypePanel(view);
                return;
            case 13:
                graffitiFragment.selectGradientPaint(view);
                return;
            case 14:
                graffitiFragment.hideShapeRow(view);
                return;
            case 15:
                graffitiFragment.toggleFigurePanel(view);
                return;
            case 16:
                // Figure types follow type minus 15, so type 16 gives figure 1 and type 20 gives
                // figure 5.
                graffitiFragment.selectFigureType1(view);
                return;
            case 17:
                graffitiFragment.selectFigureType2(view);
                return;
            case 18:
                graffitiFragment.selectFigureType3(view);
                return;
            case 19:
                graffitiFragment.selectFigureType4(view);
                return;
            case 20:
                graffitiFragment.selectFigureType5(view);
                return;
            case 21:
                graffitiFragment.toggleMirrorPanel(view);
                return;
            case 22:
                // Mirror directions follow type minus 21, so type 22 gives direction 1 and type 24
                // gives direction 3.
                graffitiFragment.selectMirrorDirection1(view);
                return;
            case 23:
                graffitiFragment.selectMirrorDirection2(view);
                return;
            case 24:
                graffitiFragment.selectMirrorDirection3(view);
                return;
            case 25:
                // Types 25 to 27 pass the fragment both as receiver and as argument. This matches
                // the default onVaryFinishClick call below.
                graffitiFragment.onVaryStartClick(graffitiFragment, view);
                return;
            case 26:
                graffitiFragment.onRevolveLeftClick(graffitiFragment, view);
                return;
            case 27:
                graffitiFragment.onRevolveRightClick(graffitiFragment, view);
                return;
            case 28:
                graffitiFragment.hideBrushRow(view);
                return;
            default:
                graffitiFragment.onVaryFinishClick(graffitiFragment, view);
                return;
        }
    }
}
