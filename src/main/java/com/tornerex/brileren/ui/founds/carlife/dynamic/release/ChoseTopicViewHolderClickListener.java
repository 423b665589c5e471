/*
 * Relays a click on a chosen-topic row to a static handler on
 * DynamicChoseTopicViewBinder.ViewHolder, passing the row's callback listener and view holder.
 * Which handler runs is decided by which constructor built the instance, not by a passed index.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.View;

public final class ChoseTopicViewHolderClickListener implements View.OnClickListener {
    public final int index;
    public final DynamicChoseTopicViewBinder.IChoseTopicClickListener listener;
    public final DynamicChoseTopicViewBinder.ViewHolder viewHolder;

    /**
     * Listener-first argument order sets index 1, so clicks go to the delete handler.
     */
    public ChoseTopicViewHolderClickListener(DynamicChoseTopicViewBinder.IChoseTopicClickListener iChoseTopicClickListener, DynamicChoseTopicViewBinder.ViewHolder viewHolder) {
        this.index = 1;
        this.listener = iChoseTopicClickListener;
        this.viewHolder = viewHolder;
    }

    /**
     * Holder-first argument order sets index 0, routing clicks to the recommend handler.
     */
    public ChoseTopicViewHolderClickListener(DynamicChoseTopicViewBinder.ViewHolder viewHolder, DynamicChoseTopicViewBinder.IChoseTopicClickListener iChoseTopicClickListener) {
        this.index = 0;
        this.viewHolder = viewHolder;
        this.listener = iChoseTopicClickListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                DynamicChoseTopicViewBinder.ViewHolder.onRecommendClick(this.listener, this.viewHolder, view);
                return;
            default:
                DynamicChoseTopicViewBinder.ViewHolder.onDeleteClick(this.listener, this.viewHolder, view);
                return;
        }
    }
}
