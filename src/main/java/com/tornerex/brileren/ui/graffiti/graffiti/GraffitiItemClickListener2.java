/*
 * Routes a click on a RecyclerView item to one of two static dispatch methods, chosen by the code
 * fixed at construction. The holder and the listener are stored under loose types and cast only
 * inside onClick, so the caller must pair them consistently: a layer-size holder with its choose
 * listener for code 0, and a text-image holder with its item listener otherwise.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GraffitiItemClickListener2 implements View.OnClickListener {
    public final RecyclerView.ViewHolder viewHolder;
    public final int action;        // 区分不同类的点击逻辑
    public final Object target;     // 对应 ViewHolder 的点击监听器

    public GraffitiItemClickListener2(RecyclerView.ViewHolder viewHolder, int action, Object target) {
        this.action = action;
        this.target = target;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // Any code other than 0, including negatives, takes the text-image branch. Wrongly paired
        // objects throw ClassCastException on the first click, not at construction.
        switch (action) {
            case 0: // GraffitiLayerSizeAdapter.ViewHolder
                GraffitiLayerSizeAdapter.ILayerSizeChooseListener layerSizeListener = (GraffitiLayerSizeAdapter.ILayerSizeChooseListener) target;
                GraffitiLayerSizeAdapter.ViewHolder layerHolder = (GraffitiLayerSizeAdapter.ViewHolder) viewHolder;
                GraffitiLayerSizeAdapter.ViewHolder.dispatchClick(layerSizeListener, layerHolder, view);
                break;
            default: // TextImageItemViewBinder.ViewHolder
                TextImageItemViewBinder.ITextImageItemListener textImageListener = (TextImageItemViewBinder.ITextImageItemListener) target;
                TextImageItemViewBinder.ViewHolder textImageHolder = (TextImageItemViewBinder.ViewHolder) viewHolder;
                TextImageItemViewBinder.ViewHolder.onItemClick(textImageListener, textImageHolder, view);
                break;
        }
    }
}
