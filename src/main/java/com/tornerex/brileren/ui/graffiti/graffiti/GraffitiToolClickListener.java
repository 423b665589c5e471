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
        // Cases 0 to 28 map one to one. forwardInitView103 is the default and therefore receives
        // every other type, including mistaken ones. The fragment is held in a final field for as
        // long as a view keeps this listener.
        switch (type) {
            case 0:
                GraffitiFragment.forwardInitView70(graffitiFragment, view);
                return;
            case 1:
                GraffitiFragment.onInitViewClickAt71(graffitiFragment, view);
                return;
            case 2:
                GraffitiFragment.onPreviewButtonClick(graffitiFragment, view);
                return;
            case 3:
                GraffitiFragment.onCropClick(graffitiFragment, view);
                return;
            case 4:
                GraffitiFragment.forwardInitView74(graffitiFragment, view);
                return;
            case 5:
                GraffitiFragment.onInitViewClick75(graffitiFragment, view);
                return;
            case 6:
                GraffitiFragment.onSaveClick(graffitiFragment, view);
                return;
            case 7:
                GraffitiFragment.forwardInitView77(graffitiFragment, view);
                return;
            case 8:
                GraffitiFragment.forwardInitView78(graffitiFragment, view);
                return;
            case 9:
                GraffitiFragment.forwardInitView79(graffitiFragment, view);
                return;
            case 10:
                GraffitiFragment.forwardInitView80(graffitiFragment, view);
                return;
            case 11:
                GraffitiFragment.forwardInitView81(graffitiFragment, view);
                return;
            case 12:
                GraffitiFragment.onToolbarClick(graffitiFragment, view);
                return;
            case 13:
                GraffitiFragment.forwardInitView83(graffitiFragment, view);
                return;
            case 14:
                GraffitiFragment.onInitViewClick84(graffitiFragment, view);
                return;
            case 15:
                GraffitiFragment.onStickersEditClick(graffitiFragment, view);
                return;
            case 16:
                GraffitiFragment.onTextClick(graffitiFragment, view);
                return;
            case 17:
                GraffitiFragment.forwardInitView87(graffitiFragment, view);
                return;
            case 18:
                GraffitiFragment.forwardInitView88(graffitiFragment, view);
                return;
            case 19:
                GraffitiFragment.forwardInitView89(graffitiFragment, view);
                return;
            case 20:
                GraffitiFragment.onPasteClick(graffitiFragment, view);
                return;
            case 21:
                GraffitiFragment.forwardInitView91(graffitiFragment, view);
                return;
            case 22:
                GraffitiFragment.onInitViewClick92(graffitiFragment, view);
                return;
            case 23:
                GraffitiFragment.forwardInitView93(graffitiFragment, view);
                return;
            case 24:
                GraffitiFragment.forwardInitView94(graffitiFragment, view);
                return;
            case 25:
                GraffitiFragment.forwardInitView100(graffitiFragment, view);
                return;
            case 26:
                GraffitiFragment.forwardInitView101(graffitiFragment, view);
                return;
            case 27:
                GraffitiFragment.onZoomClick(graffitiFragment, view);
                return;
            case 28:
                GraffitiFragment.forwardInitView9(graffitiFragment, view);
                return;
            default:
                GraffitiFragment.forwardInitView103(graffitiFragment, view);
                return;
        }
    }
}
