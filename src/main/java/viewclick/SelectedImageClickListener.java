/*
 * Routes a click to SelectedImageViewBinder.ViewHolder's preview or delete handler, passing along
 * the listener and view holder captured at construction. The action fixed at construction chooses
 * which handler runs.
 */
package viewclick;

import android.view.View;

import com.android.ddat.activity.create.adapter.SelectedImageViewBinder;

public final class SelectedImageClickListener implements View.OnClickListener {
    // selects which view holder handler onClick runs
    public final int action;
    public final SelectedImageViewBinder.SelectedImageClickListener listener;
    public final SelectedImageViewBinder.ViewHolder viewHolder;

    /**
     * The listener and view holder are stored as given and forwarded unchanged on every click.
     */
    public SelectedImageClickListener(SelectedImageViewBinder.SelectedImageClickListener selectedImageClickListener, SelectedImageViewBinder.ViewHolder viewHolder, int i) {
        this.action = i;
        this.listener = selectedImageClickListener;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        SelectedImageViewBinder.ViewHolder viewHolder = this.viewHolder;
        SelectedImageViewBinder.SelectedImageClickListener selectedImageClickListener = this.listener;
        // Action 0 opens the preview handler; every other value, negative ones included, runs the
        // delete handler.
        switch (i) {
            case 0:
                SelectedImageViewBinder.ViewHolder.onPreviewImageClick(selectedImageClickListener, viewHolder, view);
                return;
            default:
                SelectedImageViewBinder.ViewHolder.onDeleteImageClick(selectedImageClickListener, viewHolder, view);
                return;
        }
    }
}
