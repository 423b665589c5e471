/*
 * Connects two buttons to static handlers on ClubJoinConfirmDialogFragment. The fragment instance
 * is kept in f$0 and handed, with the clicked view, to whichever handler runs.
 */
package com.android.ddat.activity.chooseclub;

import android.view.View;

public final class ClubJoinConfirmClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final ClubJoinConfirmDialogFragment f$0;

    public ClubJoinConfirmClickListener(ClubJoinConfirmDialogFragment clubJoinConfirmDialogFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = clubJoinConfirmDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        ClubJoinConfirmDialogFragment clubJoinConfirmDialogFragment = this.f$0;
        // The id is fixed per instance: 0 picks onCancelClick and anything else picks
        // onConfirmClick, so building with 1 or 7 gives the same confirm behavior.
        switch (i) {
            case 0:
                ClubJoinConfirmDialogFragment.onCancelClick(clubJoinConfirmDialogFragment, view);
                return;
            default:
                ClubJoinConfirmDialogFragment.onConfirmClick(clubJoinConfirmDialogFragment, view);
                return;
        }
    }
}
