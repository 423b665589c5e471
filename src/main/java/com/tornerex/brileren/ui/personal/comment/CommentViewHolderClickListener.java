/*
 * Routes clicks inside a CommentAdapter row to four static handlers on CommentAdapter.ViewHolder.
 * Each instance holds one holder and a fixed index, so each click acts on the row that holder
 * belongs to.
 */
package com.tornerex.brileren.ui.personal.comment;

import android.view.View;

public final class CommentViewHolderClickListener implements View.OnClickListener {
    public final int index;
    /**
     * The listener keeps a reference to the holder it was built with, so clicks always go to that
     * holder.
     */
    public final CommentAdapter.ViewHolder holder;

    public CommentViewHolderClickListener(CommentAdapter.ViewHolder viewHolder, int i) {
        this.index = i;
        this.holder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        CommentAdapter.ViewHolder viewHolder = this.holder;
        switch (i) {
            case 0:
                CommentAdapter.ViewHolder.onFirstViewClick(viewHolder, view);
                return;
            case 1:
                CommentAdapter.ViewHolder.onSecondViewClick(viewHolder, view);
                return;
            case 2:
                CommentAdapter.ViewHolder.onThirdViewClick(viewHolder, view);
                return;
            // Indexes 0 to 2 have their own cases. 3 and every other value reach the fourth
            // handler.
            default:
                CommentAdapter.ViewHolder.onFourthViewClick(viewHolder, view);
                return;
        }
    }
}
