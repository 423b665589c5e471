/*
 * Serves as the action callback for several common dialogs, forwarding the dialog and the action's
 * int argument to a static handler chosen by the construction index. It holds no owner, so every
 * handler it calls takes only the dialog and the int.
 */
package com.tornerex.brileren.ui.speech.playlist;

import com.tornerex.brileren.ui.splash.experience.ExperienceActivity;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class PlayListDialogActionListener implements HisignDialogAction.ActionListener {
    public final int caseIndex;

    public PlayListDialogActionListener(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void onClick(HisignDialog hisignDialog, int i) {
        // Indexes 0 to 2 reach the play list activities. Any other value calls the experience
        // activity's deny handler.
        switch (this.caseIndex) {
            case 0:
                LocalPlayListActivity.onSendFailedDialogAction(hisignDialog, i);
                return;
            case 1:
                LocalPlayListActivity.onAddDialogCancelAction(hisignDialog, i);
                return;
            case 2:
                PlayListActivity.ignoreDialogClick(hisignDialog, i);
                return;
            default:
                ExperienceActivity.onDenyClick(hisignDialog, i);
                return;
        }
    }
}
