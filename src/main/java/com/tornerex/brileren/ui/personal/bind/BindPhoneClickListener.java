/*
 * Routes clicks on BindPhoneActivity's views to three static handlers, choosing by the index
 * stored at construction.
 */
package com.tornerex.brileren.ui.personal.bind;

import android.view.View;

public final class BindPhoneClickListener implements View.OnClickListener {
    public final int index;
    public final BindPhoneActivity activity;

    public BindPhoneClickListener(BindPhoneActivity bindPhoneActivity, int i) {
        this.index = i;
        this.activity = bindPhoneActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        BindPhoneActivity bindPhoneActivity = this.activity;
        switch (i) {
            case 0:
                BindPhoneActivity.onFirstViewClick(bindPhoneActivity, view);
                return;
            // Index 1 maps to onThirdViewClick, not to the second handler; changing this case
            // changes which handler that view triggers.
            case 1:
                BindPhoneActivity.onThirdViewClick(bindPhoneActivity, view);
                return;
            // Every index other than 0 and 1, such as 2, calls onSecondViewClick.
            default:
                BindPhoneActivity.onSecondViewClick(bindPhoneActivity, view);
                return;
        }
    }
}
