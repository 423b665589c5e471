/*
 * ComplainActivity's eleven click targets share this class. Each instance keeps the activity and a
 * fixed action index, and onClick forwards the view to the static ComplainActivity method that the
 * index selects. Indices 0 to 2 cover back, image selection and submit, indices 3 to 9 map to
 * reasons 1 to 7 in order, and the eighth reason sits on the default branch.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain;

import android.view.View;

// Routes a click to the ComplainActivity handler picked by the action index.
public final class ComplainClickListener implements View.OnClickListener {
    public final ComplainActivity activity;
    public final int action;

    public ComplainClickListener(ComplainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each reason handler sits two above its own number, so reason n is index n + 2. For
        // example, onReason5Click is index 7, and any value outside 0 to 9, such as 10, reaches
        // onReason8Click.
        switch (action) {
            case 0:
                ComplainActivity.onBackClick(activity, view);
                return;
            case 1:
                ComplainActivity.onSelectImageClick(activity, view);
                return;
            case 2:
                ComplainActivity.onSubmitClick(activity, view);
                return;
            case 3:
                ComplainActivity.onReason1Click(activity, view);
                return;
            case 4:
                ComplainActivity.onReason2Click(activity, view);
                return;
            case 5:
                ComplainActivity.onReason3Click(activity, view);
                return;
            case 6:
                ComplainActivity.onReason4Click(activity, view);
                return;
            case 7:
                ComplainActivity.onReason5Click(activity, view);
                return;
            case 8:
                ComplainActivity.onReason6Click(activity, view);
                return;
            case 9:
                ComplainActivity.onReason7Click(activity, view);
                return;
            default:
                ComplainActivity.onReason8Click(activity, view);
                return;
        }
    }
}
