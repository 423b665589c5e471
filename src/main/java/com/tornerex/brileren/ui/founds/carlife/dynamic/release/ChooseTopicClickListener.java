/*
 * Dispatches clicks to one of two static handlers on ChooseTopicActivity, picked by the index
 * given at construction, so a single class serves two different buttons.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.View;

public final class ChooseTopicClickListener implements View.OnClickListener {
    public final int index;
    public final ChooseTopicActivity activity;

    public ChooseTopicClickListener(ChooseTopicActivity chooseTopicActivity, int i) {
        this.index = i;
        this.activity = chooseTopicActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ChooseTopicActivity.onBackClick(this.activity, view);
                return;
            // Every index except 0, including negatives, reaches the clear-search handler.
            default:
                ChooseTopicActivity.onClearSearchClick(this.activity, view);
                return;
        }
    }
}
