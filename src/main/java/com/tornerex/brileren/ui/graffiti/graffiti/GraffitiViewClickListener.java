package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

/**
 * A second thirty-way click dispatcher for the fragment, separate from GraffitiClickListener. The
 * same type number means a different handler in each class, so the class chosen at the call site
 * matters as much as the value.
 */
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
        // Explicit cases run from 0 to 28, and onColorClick is the default, so it also catches any
        // out-of-range type. Before adding a case, give onColorClick its own number, or views
        // relying on the default would be rerouted.
        switch (type) {
            case 0:
                GraffitiFragment.forwardInitView35(graffitiFragment, view);
                return;
            case 1:
                GraffitiFragment.forwardInitView36(graffitiFragment, view);
                return;
            case 2:
                GraffitiFragment.forwardInitView37(graffitiFragment, view);
                return;
            case 3:
                GraffitiFragment.forwardInitView38(graffitiFragment, view);
                return;
            case 4:
                GraffitiFragment.forwardInitView39(graffitiFragment, view);
                return;
            case 5:
                GraffitiFragment.onFrameCopyClick(graffitiFragment, view);
                return;
            case 6:
                GraffitiFragment.onInitViewClickAt43(graffitiFragment, view);
                return;
            case 7:
                GraffitiFragment.forwardInitView45(graffitiFragment, view);
                return;
            case 8:
                GraffitiFragment.onAddFrameClick(graffitiFragment, view);
                return;
            case 9:
                GraffitiFragment.onInitViewClickThree(graffitiFragment, view);
                return;
            case 10:
                GraffitiFragment.forwardInitView48(graffitiFragment, view);
                return;
            case 11:
                GraffitiFragment.forwardInitView49(graffitiFragment, view);
                return;
            case 12:
                GraffitiFragment.forwardInitView51(graffitiFragment, view);
                return;
            case 13:
                GraffitiFragment.forwardInitView52(graffitiFragment, view);
                return;
            case 14:
                GraffitiFragment.delegateInitViewClick(graffitiFragment, view);
                return;
            case 15:
                GraffitiFragment.forwardInitView54(graffitiFragment, view);
                return;
            case 16:
                GraffitiFragment.forwardInitView55(graffitiFragment, view);
                return;
            case 17:
                GraffitiFragment.onFifthViewClick(graffitiFragment, view);
                return;
            case 18:
                GraffitiFragment.onInitViewClickOne(graffitiFragment, view);
                return;
            case 19:
                GraffitiFragment.forwardInitView59(graffitiFragment, view);
                return;
            case 20:
                GraffitiFragment.forwardInitView60(graffitiFragment, view);
                return;
            case 21:
                GraffitiFragment.forwardInitView61(graffitiFragment, view);
                return;
            case 22:
                GraffitiFragment.forwardInitView62(graffitiFragment, view);
                return;
            case 23:
                GraffitiFragment.forwardInitView63(graffitiFragment, view);
                return;
            case 24:
                GraffitiFragment.onMoveClick(graffitiFragment, view);
                return;
            case 25:
                GraffitiFragment.forwardInitView65(graffitiFragment, view);
                return;
            case 26:
                GraffitiFragment.onInitViewClick66(graffitiFragment, view);
                return;
            case 27:
                GraffitiFragment.onInitViewClick67(graffitiFragment, view);
                return;
            case 28:
                GraffitiFragment.forwardInitView68(graffitiFragment, view);
                return;
            default:
                GraffitiFragment.onColorClick(graffitiFragment, view);
                return;
        }
    }
}
