/*
 * Handles actions on the splash screen's common dialogs, passing the owning activity, the dialog
 * and the action's int to one of four static handlers picked by the construction index. Which
 * handler runs is fixed when the listener is created, not when it fires.
 */
package com.tornerex.brileren.ui.splash;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class SplashDialogActionListener implements HisignDialogAction.ActionListener {
    public final int caseIndex;
    public final SplashActivity owner;

    public SplashDialogActionListener(SplashActivity splashActivity, int i) {
        this.caseIndex = i;
        this.owner = splashActivity;
    }

    @Override
    public final void onClick(HisignDialog hisignDialog, int i) {
        // Indexes 0 to 2 exit the app, open the experience activity, or show the experience
        // dialog. Any other value shows the protection tips.
        switch (this.caseIndex) {
            case 0:
                SplashActivity.exitApp(this.owner, hisignDialog, i);
                return;
            case 1:
                SplashActivity.openExperienceActivity(this.owner, hisignDialog, i);
                return;
            case 2:
                SplashActivity.showExperienceDialog(this.owner, hisignDialog, i);
                return;
            default:
                SplashActivity.showProtectionTips(this.owner, hisignDialog, i);
                return;
        }
    }
}
