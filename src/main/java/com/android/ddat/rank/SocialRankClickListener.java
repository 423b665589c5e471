/*
 * Routes a click to one of five static SocialRankActivity handlers, chosen by the action code
 * fixed at construction, so one listener class serves several views. Each handler receives the
 * activity and the clicked view.
 */
package com.android.ddat.rank;

import android.view.View;

public final class SocialRankClickListener implements View.OnClickListener {
    public final SocialRankActivity activity;
    public final int action;

    public SocialRankClickListener(SocialRankActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SocialRankActivity.onBackClick(this.activity, view);
                return;
            case 1:
                SocialRankActivity.selectPlatformTab(this.activity, view);
                return;
            case 2:
                SocialRankActivity.selectLocalPinTab(this.activity, view);
                return;
            case 3:
                SocialRankActivity.selectPlatformPinTab(this.activity, view);
                return;
            // Every action code other than 0 to 3, negatives included, selects the local tab.
            default:
                SocialRankActivity.selectLocalTab(this.activity, view);
                return;
        }
    }
}
