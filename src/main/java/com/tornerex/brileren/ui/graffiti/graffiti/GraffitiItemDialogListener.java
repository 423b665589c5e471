/*
 * Serves as both a HisignDialog button listener and an adapter row click listener, sharing one
 * type field. Dialog presses are switched here, while row clicks hand the type itself to a single
 * forwarding method.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;
import com.chad.library.adapter4.BaseQuickAdapter;

public final class GraffitiItemDialogListener implements HisignDialogAction.ActionListener, BaseQuickAdapter.OnItemClickListener {
    public final int type;
    public final GraffitiFragment fragment;

    public GraffitiItemDialogListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public void onClick(HisignDialog hisignDialog, int i) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        switch (type) {
            case 0:
                GraffitiFragment.forwardCheckScreenParam270(graffitiFragment, hisignDialog, i);
                return;
            case 1:
                GraffitiFragment.forwardQuitTextTemplateEdit291(graffitiFragment, hisignDialog, i);
                return;
            default:
                GraffitiFragment.forwardQuitTextTemplateEdit292(graffitiFragment, hisignDialog, i);
                return;
        }
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener
    public void onClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // No switch is applied here. The type is passed as the second argument, so
        // forwardCopy2FrameDialog235 decides what it means. One instance can therefore give the
        // same number different meanings on its two paths.
        GraffitiFragment.forwardCopy2FrameDialog235(this.fragment, this.type, baseQuickAdapter, view, i);
    }
}
