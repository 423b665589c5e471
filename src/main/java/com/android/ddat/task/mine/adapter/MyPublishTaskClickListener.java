/*
 * Routes clicks inside a published-task list row to static handlers on the row's ViewHolder:
 * status, whole item or location. Each call receives the row's item view, the holder and the
 * clicked view, so a handler can tell the row apart from the tapped child.
 */
package com.android.ddat.task.mine.adapter;

import android.view.View;

public final class MyPublishTaskClickListener implements View.OnClickListener {
    public final int type;
    public final View itemView;
    /**
     * Together with itemView, this fixes which row the listener belongs to. A listener therefore
     * has to be created per bound row rather than shared across rows.
     */
    public final MyPublishTaskInfoViewBinder.ViewHolder viewHolder;

    // Without an explicit type the listener dispatches to the location handler.
    public MyPublishTaskClickListener(View view, MyPublishTaskInfoViewBinder.ViewHolder viewHolder) {
        this.type = 2;
        this.itemView = view;
        this.viewHolder = viewHolder;
    }

    /**
     * The argument order differs from the two-argument constructor (holder first, then view), so
     * swapping them is a compile error rather than a silent mix-up.
     */
    public MyPublishTaskClickListener(MyPublishTaskInfoViewBinder.ViewHolder viewHolder, View view, int i) {
        this.type = i;
        this.viewHolder = viewHolder;
        this.itemView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 2 is not matched explicitly and relies on the default branch. So 2, and any other
        // value such as 3, ends up at onLocationClick.
        switch (this.type) {
            case 0:

                MyPublishTaskInfoViewBinder.ViewHolder.onStatusClick(this.itemView, this.viewHolder, view);
                return;
            case 1:

                MyPublishTaskInfoViewBinder.ViewHolder.onItemClick(this.itemView, this.viewHolder, view);
                return;
            default:

                MyPublishTaskInfoViewBinder.ViewHolder.onLocationClick(this.itemView, this.viewHolder, view);
                return;
        }
    }
}
