package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

/**
 * Fourth click dispatcher for the fragment, with targets spanning view setup, text templates, tips
 * and stickers. Its type numbers do not correspond to those in the other dispatchers.
 */
public final class GraffitiActionClickListener implements View.OnClickListener {
    public final GraffitiFragment fragment;
    public final int type;

    public GraffitiActionClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        // Explicit cases stop at 25. forwardInitStickers163 is the default and catches 26 and
        // every out-of-range value. Give the default its own case before adding a number above 25,
        // or views created with 26 would switch handlers.
        switch (type) {
            case 0:
                GraffitiFragment.onFirstViewClick(graffitiFragment, view);
                return;
            case 1:
                GraffitiFragment.forwardInitView107(graffitiFragment, view);
                return;
            case 2:
                GraffitiFragment.forwardInitView108(graffitiFragment, view);
                return;
            case 3:
                GraffitiFragment.onInitViewClickAt110(graffitiFragment, view);
                return;
            case 4:
                GraffitiFragment.onRotateClick(graffitiFragment, view);
                return;
            case 5:
                GraffitiFragment.forwardInitView113(graffitiFragment, view);
                return;
            case 6:
                GraffitiFragment.forwardInitView10(graffitiFragment, view);
                return;
            case 7:
                GraffitiFragment.onTextTemplateClickAt212(graffitiFragment, view);
                return;
            case 8:
                GraffitiFragment.onTextTemplateClickAt215(graffitiFragment, view);
                return;
            case 9:
                GraffitiFragment.forwardInitTextTemplate216(graffitiFragment, view);
                return;
            case 10:
                GraffitiFragment.forwardInitTextTemplate223(graffitiFragment, view);
                return;
            case 11:
                GraffitiFragment.onTextTemplateClick(graffitiFragment, view);
                return;
            case 12:
                GraffitiFragment.forwardTemplateAdd201(graffitiFragment, view);
                return;
            case 13:
                GraffitiFragment.forwardTipsType272(graffitiFragment, view);
                return;
            case 14:
                GraffitiFragment.forwardTipsType273(graffitiFragment, view);
                return;
            case 15:
                GraffitiFragment.onShowTipsTypeClick(graffitiFragment, view);
                return;
            case 16:
                GraffitiFragment.onFlipClick(graffitiFragment, view);
                return;
            case 17:
                GraffitiFragment.forwardInitStickers149(graffitiFragment, view);
                return;
            case 18:
                GraffitiFragment.onStickersAddClick(graffitiFragment, view);
                return;
            case 19:
                GraffitiFragment.forwardInitStickers168(graffitiFragment, view);
                return;
            case 20:
                GraffitiFragment.forwardInitStickers170(graffitiFragment, view);
                return;
            case 21:
                GraffitiFragment.onSecondStickersClick(graffitiFragment, view);
                return;
            case 22:
                GraffitiFragment.forwardInitStickers152(graffitiFragment, view);
                return;
            case 23:
                GraffitiFragment.forwardInitStickers153(graffitiFragment, view);
                return;
            case 24:
                GraffitiFragment.onStickersButtonClick(graffitiFragment, view);
                return;
            case 25:
                GraffitiFragment.onStickersClick(graffitiFragment, view);
                return;
            default:
                GraffitiFragment.forwardInitStickers163(graffitiFragment, view);
                return;
        }
    }
}
