/*
 * Each instance pairs a RewardScrawlDialogFragment with a fixed action index, and onClick calls
 * the static handler for that index with the fragment and the clicked view. Indices 0 to 2 select
 * the three preset reward handlers, 3 selects the input handler and anything else selects the
 * admire handler.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import android.view.View;

// Routes a click to the RewardScrawlDialogFragment handler picked by the action index.
public final class RewardScrawlClickListener implements View.OnClickListener {
    public final RewardScrawlDialogFragment fragment;
    public final int action;

    public RewardScrawlClickListener(RewardScrawlDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // An index of 4 or above, or below 0, lands on onAdmireClick.
        switch (action) {
            case 0:
                RewardScrawlDialogFragment.onReward1Click(fragment, view);
                return;
            case 1:
                RewardScrawlDialogFragment.onReward2Click(fragment, view);
                return;
            case 2:
                RewardScrawlDialogFragment.onReward3Click(fragment, view);
                return;
            case 3:
                RewardScrawlDialogFragment.onRewardInputClick(fragment, view);
                return;
            default:
                RewardScrawlDialogFragment.onAdmireClick(fragment, view);
                return;
        }
    }
}
