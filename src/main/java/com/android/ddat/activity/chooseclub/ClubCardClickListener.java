/*
 * Forwards a click to a static helper on ClubEntityViewBinder.ViewHolder. It passes that helper
 * the callback interface and the view holder captured at construction, together with the clicked
 * view.
 */
package com.android.ddat.activity.chooseclub;

import android.view.View;

public final class ClubCardClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final ClubEntityViewBinder.IClubCardClickListener f$0;
    public final ClubEntityViewBinder.ViewHolder f$1;

    public ClubCardClickListener(ClubEntityViewBinder.IClubCardClickListener iClubCardClickListener, ClubEntityViewBinder.ViewHolder viewHolder, int i) {
        this.$r8$classId = i;
        this.f$0 = iClubCardClickListener;
        this.f$1 = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        // Both captured fields are final and set once in the constructor, so every click this
        // listener receives passes on the same callback and holder pair.
        ClubEntityViewBinder.ViewHolder viewHolder = this.f$1;
        ClubEntityViewBinder.IClubCardClickListener iClubCardClickListener = this.f$0;
        // An id of 0 routes to onCardClick, and any other value routes to onJoinClick.
        switch (i) {
            case 0:
                ClubEntityViewBinder.ViewHolder.onCardClick(iClubCardClickListener, viewHolder, view);
                return;
            default:
                ClubEntityViewBinder.ViewHolder.onJoinClick(iClubCardClickListener, viewHolder, view);
                return;
        }
    }
}
