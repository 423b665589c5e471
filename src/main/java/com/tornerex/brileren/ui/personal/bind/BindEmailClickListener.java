/*
 * Routes clicks on BindEmailActivity's views to three static handlers, choosing by the index
 * stored at construction.
 */
package com.tornerex.brileren.ui.personal.bind;

import android.view.View;

public final class BindEmailClickListener implements View.OnClickListener {
    public final int index;
    public final BindEmailActivity activity;

    public BindEmailClickListener(BindEmailActivity bindEmailActivity, int i) {
        this.index = i;
        this.activity = bindEmailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        BindEmailActivity bindEmailActivity = this.activity;
        switch (i) {
            case 0:
                BindEmailActivity.onFirstViewClick(bindEmailActivity, view);
                return;
            // The mapping is not in name order: index 1 calls onThirdViewClick, while the second
            // handler is reached only through the default branch.
            case 1:
                BindEmailActivity.onThirdViewClick(bindEmailActivity, view);
                return;
            // Index 2 and every other value that is neither 0 nor 1 call onSecondViewClick.
            default:
                BindEmailActivity.onSecondViewClick(bindEmailActivity, view);
                return;
        }
    }
}
