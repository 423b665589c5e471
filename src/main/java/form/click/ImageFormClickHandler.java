/*
 * Routes a click on an image form row to a static ViewHolder handler chosen by the action code
 * fixed at construction, passing along the listener, the holder and the clicked view.
 */
package form.click;

import android.view.View;

import com.android.ddat.activity.form.adapter.ImageFormViewBinder;

public final class ImageFormClickHandler implements View.OnClickListener {

    public final ImageFormViewBinder.IImageFormClickListener listener;
    public final ImageFormViewBinder.ViewHolder holder;
    public final int action;

    public ImageFormClickHandler(ImageFormViewBinder.IImageFormClickListener listener, ImageFormViewBinder.ViewHolder holder, int action) {
        this.action = action;
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Action 0 is the content click; every other value, not only 1, goes to the delete
        // handler.
        switch (action) {
            case 0:
                ImageFormViewBinder.ViewHolder.onContentClick(listener, holder, v);
                break;

            default:
                ImageFormViewBinder.ViewHolder.onDeleteClick(listener, holder, v);
                break;
        }
    }
}
