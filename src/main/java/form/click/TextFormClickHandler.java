/*
 * Routes a click on a text form row to a static ViewHolder handler chosen by the action code fixed
 * at construction, passing along the listener, the holder and the clicked view.
 */
package form.click;

import android.view.View;

import com.android.ddat.activity.form.adapter.TextFormViewBinder;

public final class TextFormClickHandler implements View.OnClickListener {

    public final TextFormViewBinder.ITextFormClickListener listener;
    public final TextFormViewBinder.ViewHolder holder;
    public final int action;

    public TextFormClickHandler(TextFormViewBinder.ITextFormClickListener listener, TextFormViewBinder.ViewHolder holder, int action) {
        this.action = action;
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Action 0 is the text click; every other value, not only 1, goes to the delete handler.
        switch (action) {
            case 0:
                TextFormViewBinder.ViewHolder.onTextClick(listener, holder, v);
                break;

            default:
                TextFormViewBinder.ViewHolder.onDeleteClick(listener, holder, v);
                break;
        }
    }
}
