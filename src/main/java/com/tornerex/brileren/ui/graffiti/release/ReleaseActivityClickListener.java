/*
 * Dispatches button clicks on the release screen to one of seventeen static handlers on the
 * activity, chosen by a fixed code. The handlers cover going back, releasing, the location panel
 * with its city and no-address choices, the tips dialog, unlocking the work, the group panel,
 * committing, and a close view that can be hidden or used to finish. Each instance keeps only the
 * activity and its code.
 */
package com.tornerex.brileren.ui.graffiti.release;

import android.view.View;

public final class ReleaseActivityClickListener implements View.OnClickListener {

    public final int action;

    public final ReleaseActivity activity;

    public ReleaseActivityClickListener(ReleaseActivity releaseActivity, int action) {
        this.action = action;
        activity = releaseActivity;
    }

    @Override
    public void onClick(View p0) {
        // Codes 0 to 15 are matched explicitly. Code 16, together with any other value, falls to
        // finishFromCloseView.
        switch (this.action) {
            case 0:
                ReleaseActivity.onBackPressedClicked(activity, p0);
                break;
            case 1:
                ReleaseActivity.onReleaseClicked(activity, p0);
                break;
            case 2:
                ReleaseActivity.onLocationClicked(activity, p0);
                break;
            case 3:
                ReleaseActivity.showTipsDialog(activity, p0);
                break;
            case 4:
                ReleaseActivity.onUnlockWorkClicked(activity, p0);
                break;
            case 5:
                ReleaseActivity.showGroupPanel(activity, p0);
                break;
            case 6:
                ReleaseActivity.hideGroupPanel(activity, p0);
                break;
            case 7:
                ReleaseActivity.onPanelClicked(activity, p0);
                break;
            // Codes 8 and 9 are distinct location panel methods, and 13 and 14 are distinct
            // close-view methods. Swapping either pair's codes changes which method runs.
            case 8:
                ReleaseActivity.hideLocationPanel(activity, p0);
                break;
            case 9:
                ReleaseActivity.dismissLocationPanel(activity, p0);
                break;
            case 10:
                ReleaseActivity.onNoAddressClicked(activity, p0);
                break;
            case 11:
                ReleaseActivity.onCityLocationClicked(activity, p0);
                break;
            case 12:
                ReleaseActivity.onCommitClicked(activity, p0);
                break;
            case 13:
                ReleaseActivity.hideCloseViewFromButton(activity, p0);
                break;
            case 14:
                ReleaseActivity.hideCloseView(activity, p0);
                break;
            case 15:
                ReleaseActivity.onCloseReleaseClicked(activity, p0);
                break;
            default:
                ReleaseActivity.finishFromCloseView(activity, p0);
                break;
        }
    }
}
