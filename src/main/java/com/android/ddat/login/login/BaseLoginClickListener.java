/*
 * Forwards a click to one of four static handlers on BaseLoginActivity. The action code given at
 * construction picks the handler, so one listener class can be reused for four views, with the
 * activity passed along explicitly.
 */
package com.android.ddat.login.login;

import android.view.View;

public final class BaseLoginClickListener implements View.OnClickListener {
    public final BaseLoginActivity activity;

    public BaseLoginClickListener(BaseLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 2 map one-to-one, and any other value, such as 3 or 7, runs the fourth
        // handler.
        switch (action) {
            case 0:
            BaseLoginActivity.onFirstViewClick(activity, view);
            break;
            case 1:
            BaseLoginActivity.onSecondViewClick(activity, view);
            break;
            case 2:
            BaseLoginActivity.onThirdViewClick(activity, view);
            break;
            default:
            BaseLoginActivity.onFourthViewClick(activity, view);
            
        }
    }

    public final int action;
}
