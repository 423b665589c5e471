/*
 * Sends clicks to one of three static NavigationChooseDialogFragment handlers by action code, with
 * the fragment supplied at construction.
 */
package com.android.ddat.map;

import android.view.View;

public final class NavigationChooseClickListener implements View.OnClickListener {
    public final NavigationChooseDialogFragment fragment;

    public NavigationChooseClickListener(NavigationChooseDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 and 1 are exact matches, while 2 and every other value run the third handler.
        switch (action) {
            case 0:
            NavigationChooseDialogFragment.onFirstViewClick(fragment, view);
            break;
            case 1:
            NavigationChooseDialogFragment.onSecondViewClick(fragment, view);
            break;
            default:
            NavigationChooseDialogFragment.onThirdViewClick(fragment, view);
            
        }
    }

    public final int action;
}
