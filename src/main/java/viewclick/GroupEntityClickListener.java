/*
 * Routes a click to one of GroupEntityViewBinder.ViewHolder's static handlers, passing along the
 * listener and view holder captured at construction. The action fixed at construction chooses the
 * handler, so one class serves the name, number and delete views.
 */
package viewclick;

import android.view.View;

import com.android.ddat.activity.create.adapter.GroupEntityViewBinder;

public final class GroupEntityClickListener implements View.OnClickListener {
    // selects which view holder handler onClick runs
    public final int action;
    public final GroupEntityViewBinder.IGroupEntityListener listener;
    public final GroupEntityViewBinder.ViewHolder viewHolder;

    /**
     * The listener and view holder are stored as given and forwarded unchanged on every click.
     */
    public GroupEntityClickListener(GroupEntityViewBinder.IGroupEntityListener iGroupEntityListener, GroupEntityViewBinder.ViewHolder viewHolder, int i) {
        this.action = i;
        this.listener = iGroupEntityListener;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        GroupEntityViewBinder.ViewHolder viewHolder = this.viewHolder;
        GroupEntityViewBinder.IGroupEntityListener iGroupEntityListener = this.listener;
        // Action 0 runs the name handler and 1 the number handler; every other value, negative
        // ones included, runs the delete handler.
        switch (i) {
            case 0:
                GroupEntityViewBinder.ViewHolder.onNameClick(iGroupEntityListener, viewHolder, view);
                return;
            case 1:
                GroupEntityViewBinder.ViewHolder.onNumberClick(iGroupEntityListener, viewHolder, view);
                return;
            default:
                GroupEntityViewBinder.ViewHolder.onDeleteClick(iGroupEntityListener, viewHolder, view);
                return;
        }
    }
}
