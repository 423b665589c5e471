/*
 * Routes a click on a radio form row to a static ViewHolder handler chosen by the action code
 * fixed at construction; only the holder and the view are passed.
 */
package form.click;

import android.view.View;

import com.android.ddat.activity.form.adapter.RadioFormViewBinder;

public final class RadioFormClickHandler implements View.OnClickListener {

    public final RadioFormViewBinder.ViewHolder holder;
    public final int action;

    public RadioFormClickHandler(RadioFormViewBinder.ViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 0 selects the title handler and 1 the delete handler; any other value goes to the
        // add-option handler.
        switch (action) {
            case 0:
                RadioFormViewBinder.ViewHolder.onTitleClick(holder, v);
                break;
            
            case 1:
                RadioFormViewBinder.ViewHolder.onDeleteClick(holder, v);
                break;

            default:
                RadioFormViewBinder.ViewHolder.onAddOptionClick(holder, v);
                break;
        }
    }
}
