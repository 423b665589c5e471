/*
 * Connects HisignDialog action buttons to static handlers of ClubDetailActivity. It passes each
 * handler the activity, the dialog that fired, and the int the dialog supplies to onClick.
 */
package com.android.ddat.activity.clubdetail;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class ClubDetailDialogActionListener implements HisignDialogAction.ActionListener {
    /**
     * 0 is the customer-service complaint, 1 the complaint setting, and 2 the exit-club
     * confirmation. Any other id goes to the warning setting.
     */
    public final int $r8$classId;
    public final ClubDetailActivity f$0;

    public ClubDetailDialogActionListener(ClubDetailActivity clubDetailActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = clubDetailActivity;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        // The dialog's int parameter is passed through untouched. The listener's own id is read
        // into classId to keep the two apart.
        int classId = this.$r8$classId;
        ClubDetailActivity clubDetailActivity = this.f$0;
        switch (classId) {
            case 0:
                ClubDetailActivity.onComplaintsCustomerServiceClick(clubDetailActivity, hisignDialog, i);
                return;
            case 1:
                ClubDetailActivity.onComplaintSettingClick(clubDetailActivity, hisignDialog, i);
                return;
            case 2:
                ClubDetailActivity.onExitClubConfirm(clubDetailActivity, hisignDialog, i);
                return;
            default:
                ClubDetailActivity.onWarningSettingClick(clubDetailActivity, hisignDialog, i);
                return;
        }
    }
}
