/*
 * Relays a click on a selected-image row to DynamicSelectedImageViewBinder.ViewHolder's preview or
 * delete handler, passing the row callback and holder stored at construction. The listener only
 * carries these references and keeps no state of its own.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.View;

public final class SelectedImageItemClickListener implements View.OnClickListener {
    public final int index;
    public final DynamicSelectedImageViewBinder.ViewHolder viewHolder;
    public final DynamicSelectedImageViewBinder.SelectedImageClickListener listener;

    /**
     * Unlike the topic-row listener, the handler here is picked by an explicit index: 0 previews,
     * and any other value deletes.
     */
    public SelectedImageItemClickListener(DynamicSelectedImageViewBinder.SelectedImageClickListener selectedImageClickListener, DynamicSelectedImageViewBinder.ViewHolder viewHolder, int i) {
        this.index = i;
        this.listener = selectedImageClickListener;
        this.viewHolder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                DynamicSelectedImageViewBinder.ViewHolder.onPreviewClick(this.listener, this.viewHolder, view);
                return;
            default:
                DynamicSelectedImageViewBinder.ViewHolder.onDeleteClick(this.listener, this.viewHolder, view);
                return;
        }
    }
}
