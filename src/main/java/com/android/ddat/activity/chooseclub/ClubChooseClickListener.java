/*
 * Dispatches clicks to the cancel or confirm handler of the captured ClubChooseActivity. The
 * handlers are static, so the activity is passed to them explicitly.
 */
package com.android.ddat.activity.chooseclub;

import android.view.View;

public final class ClubChooseClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final ClubChooseActivity f$0;

    public ClubChooseClickListener(ClubChooseActivity clubChooseActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = clubChooseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        ClubChooseActivity clubChooseActivity = this.f$0;
        // 0 means cancel, and any other id, including negative ones, means confirm.
        switch (i) {
            case 0:
                ClubChooseActivity.onCancelClick(clubChooseActivity, view);
                return;
            default:
                ClubChooseActivity.onConfirmClick(clubChooseActivity, view);
                return;
        }
    }
}
