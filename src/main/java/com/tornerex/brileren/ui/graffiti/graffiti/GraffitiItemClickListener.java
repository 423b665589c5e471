package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

/**
 * Row-click dispatcher for BaseQuickAdapter lists. The position is forwarded as the library delivers
 * it, with no bounds check here. Types 0 to 3 map to their own handlers, and any other value to
 * onStartPositionItemClick.
 */
public final class GraffitiItemClickListener<T> implements BaseQuickAdapter.OnItemClickListener<T> {
    public final GraffitiFragment fragment;
    public final int type;

    public GraffitiItemClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener
    public final void onClick(BaseQuickAdapter<T, ?> baseQuickAdapter, View view, int position) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        switch (type) {
            case 0:
                graffitiFragment.onColorItemClick(baseQuickAdapter, view, position);
                return;
            case 1:
                graffitiFragment.onTextTemplateStartPositionSelected(graffitiFragment, baseQuickAdapter, view, position);
                return;
            case 2:
                graffitiFragment.onStickersItemClick(baseQuickAdapter, view, position);
                return;
            case 3:
                graffitiFragment.onStickersPreviewItemClick(baseQuickAdapter, view, position);
                return;
            default:
                graffitiFragment.onStartPositionItemClick(baseQuickAdapter, view, position);
                return;
        }
    }
}
