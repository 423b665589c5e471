/*
 * Turns clicks on the challenge screen into calls to one of six static handlers on
 * ChallengeActivity, covering three tabs, the current month, month choosing and rules. The action
 * code stored at construction selects the handler, and the activity and clicked view are passed
 * through unchanged.
 */
package com.android.ddat.social.challenge;

import android.view.View;

public final class ChallengeClickListener implements View.OnClickListener {
    public final int action;
    public final ChallengeActivity activity;

    public ChallengeClickListener(ChallengeActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override 
    public final void onClick(View view) {
        int i = this.action;
        ChallengeActivity activity = this.activity;
        switch (i) {
            case 0:
                ChallengeActivity.onSaleDeviceTabClick(activity, view);
                return;
            case 1:
                ChallengeActivity.onPublishActivityTabClick(activity, view);
                return;
            case 2:
                ChallengeActivity.onNewUserTabClick(activity, view);
                return;
            case 3:
                ChallengeActivity.onCurrentMonthClick(activity, view);
                return;
            case 4:
                ChallengeActivity.onMonthChooseClick(activity, view);
                return;
            // Codes 0 to 4 are matched explicitly; 5 and any other value, including negatives,
            // open the rules handler.
            default:
                ChallengeActivity.onRulesClick(activity, view);
                return;
        }
    }
}
