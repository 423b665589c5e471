/*
 * Routes two buttons to ClubMemberMenuDialogFragment's static handlers. The chosen handler
 * receives the fragment stored at construction and the clicked view.
 */
package com.android.ddat.activity.clubmember;

import android.view.View;

public final class ClubMemberMenuClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final ClubMemberMenuDialogFragment f$0;

    public ClubMemberMenuClickListener(ClubMemberMenuDialogFragment clubMemberMenuDialogFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = clubMemberMenuDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        ClubMemberMenuDialogFragment clubMemberMenuDialogFragment = this.f$0;
        // 0 calls onRemoveUserClick, and any other id, not only 1, calls onCancelClick.
        switch (i) {
            case 0:
                ClubMemberMenuDialogFragment.onRemoveUserClick(clubMemberMenuDialogFragment, view);
                return;
            default:
                ClubMemberMenuDialogFragment.onCancelClick(clubMemberMenuDialogFragment, view);
                return;
        }
    }
}
