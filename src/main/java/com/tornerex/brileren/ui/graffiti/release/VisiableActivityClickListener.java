/*
 * Routes clicks on the visibility screen to four static handlers on the activity: 0 calls close, 1
 * calls selectPrivate, 2 calls selectPublic, and any other code calls finishWithResult. Each
 * button needs its own instance carrying its code, and that instance keeps the activity reachable
 * while a view holds it.
 */
package com.tornerex.brileren.ui.graffiti.release;

import android.view.View;

public final class VisiableActivityClickListener implements View.OnClickListener {

    public final int action;

    public final VisiableActivity activity;

    public VisiableActivityClickListener(VisiableActivity visiableActivity, int action) {
        this.action = action;
        activity = visiableActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                VisiableActivity.close(activity, view);
                break;
            case 1:
                VisiableActivity.selectPrivate(activity, view);
                break;
            case 2:
                VisiableActivity.selectPublic(activity, view);
                break;
            default:
                VisiableActivity.finishWithResult(activity, view);
                break;
        }
    }
}
