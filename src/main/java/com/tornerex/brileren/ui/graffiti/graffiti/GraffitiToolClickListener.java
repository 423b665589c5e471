package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

/**
 * Third thirty-way click dispatcher for the fragment. Its type numbers are independent of those in
 * GraffitiClickListener and GraffitiViewClickListener, so a value has meaning only together with
 * this class.
 */
public final class GraffitiToolClickListener implements View.OnClickListener {
    public final GraffitiFragment fragment;
    public final int type;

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
                graffitiFragment.initViewClick74(view);
                return;
            case 5:
                graffitiFragment.initViewClick75(view);
                return;
            case 6:
                graffitiFragment.initViewClick76(view);
                return;
            case 7:
                graffitiFragment.initViewClick77(view);
                return;
            case 8:
                graffitiFragment.initViewClick78(view);
                return;
            case 9:
                graffitiFragment.initViewClick79(view);
                return;
            case 10:
                graffitiFragment.initViewClick80(view);
                return;
            case 11:
                graffitiFragment.initViewClick81(view);
                return;
            case 12:
                graffitiFragment.initViewClick82(view);
                return;
            case 13:
                graffitiFragment.initViewClick83(view);
                return;
            case 14:
                graffitiFragment.initViewClick84(view);
                return;
            case 15:
                graffitiFragment.initViewClick85(view);
                return;
            case 16:
                graffitiFragment.initViewClick86(view);
                return;
            case 17:
                graffitiFragment.initViewClick87(view);
                return;
            case 18:
                graffitiFragment.initViewClick88(view);
                return;
            case 19:
                graffitiFragment.initViewClick89(view);
                return;
            case 20:
                graffitiFragment.initViewClick90(view);
                return;
            case 21:
                graffitiFragment.initViewClick91(view);
                return;
            case 22:
                graffitiFragment.initViewClick92(view);
                return;
            case 23:
                graffitiFragment.initViewClick93(view);
                return;
            case 24:
                graffitiFragment.initViewClick94(view);
                return;
            case 25:
                graffitiFragment.onVaryStartClick(graffitiFragment, view);
                return;
            case 26:
                graffitiFragment.onRevolveLeftClick(graffitiFragment, view);
                return;
            case 27:
                graffitiFragment.onRevolveRightClick(graffitiFragment, view);
                return;
            case 28:
                graffitiFragment.initViewClick9(view);
                return;
            default:
                graffitiFragment.onVaryFinishClick(graffitiFragment, view);
                return;
        }
    }
}
