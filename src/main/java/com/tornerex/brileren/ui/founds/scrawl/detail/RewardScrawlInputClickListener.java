/*
 * Two buttons of a RewardScrawlInputDialogFragment share this class and are told apart by the
 * action index stored at construction. onClick forwards the fragment and the view to the cancel
 * handler or the commit handler.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import android.view.View;

// Routes a click to the RewardScrawlInputDialogFragment handler picked by the action index.
public final class RewardScrawlInputClickListener implements View.OnClickListener {
    public final RewardScrawlInputDialogFragment fragment;
    public final int action;

    public RewardScrawlInputClickListener(RewardScrawlInputDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 cancels, and every other value commits.
        switch (action) {
            case 0:
                RewardScrawlInputDialogFragment.onCancelClicked(fragment, view);
                return;
            default:
                RewardScrawlInputDialogFragment.onCommitClicked(fragment, view);
                return;
        }
    }
}
