/*
 * Forwards a click on a playlist list row to the view holder class of its row type, passing the
 * click listener, the holder and the clicked view.
 */
package com.android.ddat.device.ui.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlayListHolderClickListener implements View.OnClickListener {
    // selects which view holder type handles the click
    public final int type;
    public final Object listener;
    public final RecyclerView.ViewHolder holder;

    /**
     * The holder comes first and the listener last here, unlike the field order.
     */
    public PlayListHolderClickListener(RecyclerView.ViewHolder viewHolder, int i, Object obj) {
        type = i;
        listener = obj;
        holder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 expects the empty-playlist holder and listener, type 1 the delete holder and
        // listener, and any other value the normal playlist holder; a mismatched holder or
        // listener throws ClassCastException.
        switch (type) {
            case 0:
                EmptyPlayListEntityViewBinder.ViewHolder.dispatchClick((EmptyPlayListEntityViewBinder.IEmptyPlayListClickListener) listener,
                        (EmptyPlayListEntityViewBinder.ViewHolder) holder, view);
                return;
            case 1:
                PlayListDeleteViewBinder.ViewHolder.dispatchClick((PlayListDeleteViewBinder.IPlayListDeleteClickListener) listener,
                        (PlayListDeleteViewBinder.ViewHolder) holder, view);
                return;
            default:
                PlayListEntityViewBinder.ViewHolder.dispatchClick((PlayListEntityViewBinder.IPlayListClickListener) listener,
                        (PlayListEntityViewBinder.ViewHolder) holder, view);
                return;
        }
    }
}
