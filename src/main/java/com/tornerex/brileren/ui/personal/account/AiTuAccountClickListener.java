/*
 * Routes clicks on AiTuAccountActivity's views to its seven static button handlers. Each instance
 * holds the activity and a fixed index chosen when it is built. onClick switches on that index and
 * forwards the activity and the clicked view, so a single class can serve several buttons.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

public final class AiTuAccountClickListener implements View.OnClickListener {
    /**
     * Indexes 0 through 5 map one-to-one onto the first through sixth handlers. Every other value,
     * whether 6, 99 or -1, goes to the seventh.
     */
    public final int index;
    public final AiTuAccountActivity activity;

    public AiTuAccountClickListener(AiTuAccountActivity aiTuAccountActivity, int i) {
        this.index = i;
        this.activity = aiTuAccountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        AiTuAccountActivity aiTuAccountActivity = this.activity;
        switch (i) {
            case 0:
                AiTuAccountActivity.onFirstButtonClick(aiTuAccountActivity, view);
                return;
            case 1:
                AiTuAccountActivity.onSecondButtonClick(aiTuAccountActivity, view);
                return;
            case 2:
                AiTuAccountActivity.onThirdButtonClick(aiTuAccountActivity, view);
                return;
            case 3:
                AiTuAccountActivity.onFourthButtonClick(aiTuAccountActivity, view);
                return;
            case 4:
                AiTuAccountActivity.onFifthButtonClick(aiTuAccountActivity, view);
                return;
            case 5:
                AiTuAccountActivity.onSixthButtonClick(aiTuAccountActivity, view);
                return;
            // Because this is the default branch, an unexpected index still fires the seventh
            // handler rather than doing nothing.
            default:
                AiTuAccountActivity.onSeventhButtonClick(aiTuAccountActivity, view);
                return;
        }
    }
}
