package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

/**
 * Single click listener shared by many fragment views. The type given at construction selects one
 * of thirty targets, and that mapping exists only in the case numbers, so callers and this switch
 * must agree on each value.
 */
public final class GraffitiClickListener implements View.OnClickListener {
    public final GraffitiFragment fragment;
    public final int type;

    public GraffitiClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        // Cases 0 to 28 are explicit. Every other value, including negatives and anything above
        // 28, falls to forwardInitView32. Renumbering a case reroutes existing views, so a new
        // target needs the current default moved into its own case first.
        switch (type) {
            case 0:
                GraffitiFragment.onBackClick(graffitiFragment, view);
                return;
            case 1:
                GraffitiFragment.onTitleClick(graffitiFragment, view);
                return;
            case 2:
                GraffitiFragment.onSubtitleClick(graffitiFragment, view);
                return;
            case 3:
                GraffitiFragment.onCancelEditClick(graffitiFragment, view);
                return;
            case 4:
                GraffitiFragment.forwardInitView118(graffitiFragment, view);
                return;
            case 5:
                GraffitiFragment.forwardInitView119(graffitiFragment, view);
                return;
            case 6:
                GraffitiFragment.forwardInitView121(graffitiFragment, view);
                return;
            case 7:
                GraffitiFragment.onDoneClick(graffitiFragment, view);
                return;
            case 8:
                GraffitiFragment.forwardInitView123(graffitiFragment, view);
                return;
            case 9:
                GraffitiFragment.onUndoClick(graffitiFragment, view);
                return;
            case 10:
                GraffitiFragment.onInitViewClickAt124(graffitiFragment, view);
                return;
            case 11:
                GraffitiFragment.onFourthViewClick(graffitiFragment, view);
                return;
            case 12:
                GraffitiFragment.onRedoClick(graffitiFragment, view);
                return;
            case 13:
                GraffitiFragment.forwardInitView128(graffitiFragment, view);
                return;
            case 14:
                GraffitiFragment.forwardInitView129(graffitiFragment, view);
                return;
            case 15:
                GraffitiFragment.forwardInitView130(graffitiFragment, view);
                return;
            case 16:
                GraffitiFragment.onThirdViewClick(graffitiFragment, view);
                return;
            case 17:
                GraffitiFragment.forwardInitView137(graffitiFragment, view);
                return;
            case 18:
                GraffitiFragment.forwardInitView139(graffitiFragment, view);
                return;
            case 19:
                GraffitiFragment.onInitViewClickTwo(graffitiFragment, view);
                return;
            case 20:
                GraffitiFragment.onToolbarButtonClick(graffitiFragment, view);
                return;
            case 21:
                GraffitiFragment.forwardInitView14(graffitiFragment, view);
                return;
            case 22:
                GraffitiFragment.onDeleteClick(graffitiFragment, view);
                return;
            case 23:
                GraffitiFragment.forwardInitView16(graffitiFragment, view);
                return;
            case 24:
                GraffitiFragment.forwardInitView24(graffitiFragment, view);
                return;
            case 25:
                GraffitiFragment.forwardInitView25(graffitiFragment, view);
                return;
            case 26:
                GraffitiFragment.onInitViewClick28(graffitiFragment, view);
                return;
            case 27:
                GraffitiFragment.onCopyClick(graffitiFragment, view);
                return;
            case 28:
                GraffitiFragment.onResetClick(graffitiFragment, view);
                return;
            default:
                GraffitiFragment.forwardInitView32(graffitiFragment, view);
                return;
        }
    }
}
