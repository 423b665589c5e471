/*
 * Sends clicks from the activity community screen to ActivityCommunityFragment. The stored type
 * selects the handler for calendar, club square, city choice, search or media publishing.
 */
package com.android.ddat.activity.homepage;

import android.view.View;

public final class ActivityCommunityClickListener implements View.OnClickListener {
    /**
     * 0 selects calendar, 1 club square, 2 choose city and 3 search. 4 and any other value reach
     * the publish-media handler.
     */
    public final int type;
    public final ActivityCommunityFragment fragment;


    public ActivityCommunityClickListener(ActivityCommunityFragment activityCommunityFragment, int type) {
        this.type = type;
        this.fragment = activityCommunityFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        ActivityCommunityFragment activityCommunityFragment = this.fragment;
        // The fragment is passed as an argument because the handlers are static methods on
        // ActivityCommunityFragment.
        switch (type) {
            case 0:
                ActivityCommunityFragment.onCalendarClick(activityCommunityFragment, view);
                return;
            case 1:
                ActivityCommunityFragment.onClubSquareClick(activityCommunityFragment, view);
                return;
            case 2:
                ActivityCommunityFragment.onChooseCityClick(activityCommunityFragment, view);
                return;
            case 3:
                ActivityCommunityFragment.onSearchClick(activityCommunityFragment, view);
                return;
            default:
                ActivityCommunityFragment.onPublishMediaClick(activityCommunityFragment, view);
                return;
        }
    }
}
