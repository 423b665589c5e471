/*
 * Dispatches clicks inside the reward-medal dialog to RewardMedalDialogFragment's static handlers.
 * The stored fragment is handed over so each handler works on that instance.
 */
package com.android.ddat.social.medal.reward;

import android.view.View;

public final class RewardMedalClickListener implements View.OnClickListener {
    public final int id;
    public final RewardMedalDialogFragment fragment;

    public RewardMedalClickListener(RewardMedalDialogFragment rewardMedalDialogFragment, int i) {
        this.id = i;
        this.fragment = rewardMedalDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        RewardMedalDialogFragment rewardMedalDialogFragment = this.fragment;
        // Id 0 calls the close handler; every other id, for example 1, runs the receive handler.
        switch (i) {
            case 0:
                RewardMedalDialogFragment.onCloseClick(rewardMedalDialogFragment, view);
                return;
            default:
                RewardMedalDialogFragment.onReceiveClick(rewardMedalDialogFragment, view);
                return;
        }
    }
}
