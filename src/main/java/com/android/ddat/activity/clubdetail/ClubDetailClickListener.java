/*
 * Binds the tappable controls of ClubDetailActivity to its static click handlers through one
 * class. Each instance keeps the activity and an id, and onClick calls the handler that the id
 * names, passing the activity and the clicked view.
 */
package com.android.ddat.activity.clubdetail;

import android.view.View;

public final class ClubDetailClickListener implements View.OnClickListener {
    /**
     * Ids 0 to 7 each map to one handler, in order from onJoinClubClick through onComplainClick.
     * An id of 8, or any other unlisted value, falls to onQuitClubClick.
     */
    public final int $r8$classId;
    public final ClubDetailActivity f$0;

    public ClubDetailClickListener(ClubDetailActivity clubDetailActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = clubDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        ClubDetailActivity clubDetailActivity = this.f$0;
        // Because default catches every unlisted id, a new handler needs its own case with an
        // unused number. Without it, clicks meant for the new handler call onQuitClubClick
        // instead.
        switch (i) {
            case 0:
                ClubDetailActivity.onJoinClubClick(clubDetailActivity, view);
                return;
            case 1:
                ClubDetailActivity.onMemberListClick(clubDetailActivity, view);
                return;
            case 2:
                ClubDetailActivity.onPublishActivityClick(clubDetailActivity, view);
                return;
            case 3:
                ClubDetailActivity.onJoinActivityClick(clubDetailActivity, view);
                return;
            case 4:
                ClubDetailActivity.onBackClick(clubDetailActivity, view);
                return;
            case 5:
                ClubDetailActivity.onMenuClick(clubDetailActivity, view);
                return;
            case 6:
                ClubDetailActivity.onClubSettingClick(clubDetailActivity, view);
                return;
            case 7:
                ClubDetailActivity.onComplainClick(clubDetailActivity, view);
                return;
            default:
                ClubDetailActivity.onQuitClubClick(clubDetailActivity, view);
                return;
        }
    }
}
