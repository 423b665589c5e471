/*
 * Routes a click to UrlImageViewBinder.ViewHolder's preview or delete handler, passing along the
 * listener and view holder captured at construction. The action fixed at construction chooses
 * which handler runs.
 */
package viewclick;

import android.view.View;

import com.android.ddat.activity.create.adapter.UrlImageViewBinder;

public final class UrlImageClickListener implements View.OnClickListener {
    // selects which view holder handler onClick runs
    public final int action;
    public final UrlImageViewBinder.SelectedImageClickListener listener;
    public final UrlImageViewBinder.ViewHolder viewHolder;

    /**
     * The listener and view holder are stored as given and forwarded unchanged on every click.
     */
    public UrlImageClickListener(UrlImageViewBinder.SelectedImageClickListener selectedImageClickListener, UrlImageViewBinder.ViewHolder viewHolder, int i) {
        this.action = i;
        this.listener = selectedImageClickListener;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        UrlImageViewBinder.ViewHolder viewHolder = this.viewHolder;
        UrlImageViewBinder.SelectedImageClickListener selectedImageClickListener = this.listener;
        // Action 0 runs the preview handler; every other value, negative ones included, runs the
        // delete handler.
        switch (i) {
            case 0:
                UrlImageViewBinder.ViewHolder.onPreviewImageClick(selectedImageClickListener, viewHolder, view);
                return;
            default:
                UrlImageViewBinder.ViewHolder.onDeleteImageClick(selectedImageClickListener, viewHolder, view);
                return;
        }
    }
}
