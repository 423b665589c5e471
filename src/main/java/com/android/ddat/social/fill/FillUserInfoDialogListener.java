/*
 * Relays a dialog button press to one of eleven static handlers chosen by the action code. Each
 * handler receives the target cast to its owner type, the stored extra value, the dialog and the
 * index that the dialog passed in. Nothing is computed here, since the listener only carries the
 * code, target and extra from construction to the click.
 */
package com.android.ddat.social.fill;

import com.android.ddat.task.partner.QRCodeScanActivity;
import com.android.ddat.task.scan.DeviceCodeScanActivity;
import com.tornerex.brileren.ui.founds.topic.user.TopicUserActivity;
import com.tornerex.brileren.ui.personal.account.AccountActivity;
import com.tornerex.brileren.ui.personal.account.AiTuAccountActivity;
import com.tornerex.brileren.ui.personal.account.PersonalBackgroundImageActivity;
import com.tornerex.brileren.ui.personal.follow.FollowFragment;
import com.tornerex.brileren.ui.personal.follow.newfans.NewFansActivity;
import com.tornerex.brileren.ui.speech.playlist.LocalPlayListActivity;
import com.tornerex.brileren.ui.speech.playlist.PlayListActivity;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class FillUserInfoDialogListener implements HisignDialogAction.ActionListener {
    public final int action;
    public final Object target;
    /**
     * This value is passed through untouched to whichever handler runs, so its meaning is set
     * there.
     */
    public final int extra;

    /**
     * As in the image-pick listener, extra comes first, the code second and target last; each
     * field still receives its matching argument.
     */
    public FillUserInfoDialogListener(int extra, int i, Object target) {
        this.action = i;
        this.target = target;
        this.extra = extra;
    }

    @Override 
    public final void onClick(HisignDialog dialog, int i) {
        int action = this.action;
        int extra = this.extra;
        Object target = this.target;
        switch (action) {
            case 0:
                // Every handler takes target, extra, dialog and the dialog's value in that order,
                // which differs from the constructor order of extra, code, target.
                FillUserInfoActivity.onPermissionTipsConfirmed((FillUserInfoActivity) target, extra, dialog, i);
                return;
            case 1:
                QRCodeScanActivity.onTipsDialogConfirm((QRCodeScanActivity) target, extra, dialog, i);
                return;
            case 2:
                DeviceCodeScanActivity.onDialogActionClick((DeviceCodeScanActivity) target, extra, dialog, i);
                return;
            case 3:
                TopicUserActivity.confirmFollowChange((TopicUserActivity) target, extra, dialog, i);
                return;
            case 4:
                AccountActivity.onTipsPermissionClick((AccountActivity) target, extra, dialog, i);
                return;
            case 5:
                AiTuAccountActivity.onPermissionGranted((AiTuAccountActivity) target, extra, dialog, i);
                return;
            case 6:
                PersonalBackgroundImageActivity.onTipsDialogConfirm((PersonalBackgroundImageActivity) target, extra, dialog, i);
                return;
            case 7:
                FollowFragment.onCancelFollowConfirmed((FollowFragment) target, extra, dialog, i);
                return;
            case 8:
                NewFansActivity.onUnfollowConfirmed((NewFansActivity) target, extra, dialog, i);
                return;
            case 9:
                LocalPlayListActivity.onAddToPlayConfirmed((LocalPlayListActivity) target, extra, dialog, i);
                return;
            // Code 10 and any other unlisted value, such as -1, reach PlayListActivity, so a wrong
            // code fails with a ClassCastException unless the target is a PlayListActivity.
            default:
                PlayListActivity.onRemoveWakeWordConfirmed((PlayListActivity) target, extra, dialog, i);
                return;
        }
    }
}
