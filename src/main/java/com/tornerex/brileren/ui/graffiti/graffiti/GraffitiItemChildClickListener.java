/*
 * Forwards clicks on child views inside adapter rows to one of two static GraffitiFragment
 * methods, chosen by type. The adapter, child view and position are forwarded as delivered.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class GraffitiItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final int type;
    public final GraffitiFragment fragment;

    public GraffitiItemChildClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        switch (type) {
            case 0:
                GraffitiFragment.onChildItemClick(graffitiFragment, baseQuickAdapter, view, i);
                return;
            default:
                GraffitiFragment.onTextTemplateItemClick(graffitiFragment, baseQuickAdapter, view, i);
                return;
        }
    }
}
