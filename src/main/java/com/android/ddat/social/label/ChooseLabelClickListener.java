/*
 * Routes clicks on the label-choosing screen to ChooseLabelActivity's static handlers. The id
 * given at construction decides which handler runs.
 */
package com.android.ddat.social.label;

import android.view.View;

public final class ChooseLabelClickListener implements View.OnClickListener {
    public final int id;
    public final ChooseLabelActivity activity;

    public ChooseLabelClickListener(ChooseLabelActivity chooseLabelActivity, int i) {
        this.id = i;
        this.activity = chooseLabelActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only id 0 means back; every other value, such as 1, calls the confirm handler.
        switch (this.id) {
            case 0:
                ChooseLabelActivity.onBackClick(this.activity, view);
                return;
            default:
                ChooseLabelActivity.onConfirmClick(this.activity, view);
                return;
        }
    }
}
