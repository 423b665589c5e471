/*
 * Routes a click on an AiTuAccountActivity view to one of two static handlers, handing over the
 * stored ActivityResultLauncher along with the activity and the view. An index of 0 selects
 * onFirstLauncherButtonClick; any other value selects onSecondLauncherButtonClick.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

public final class AiTuAccountLauncherClickListener implements View.OnClickListener {
    public final int index;
    /**
     * Kept only so it can be forwarded; the choice of handler depends on the index alone, never on
     * the launcher.
     */
    public final ActivityResultLauncher launcher;
    public final AiTuAccountActivity activity;

    public AiTuAccountLauncherClickListener(ActivityResultLauncher activityResultLauncher, AiTuAccountActivity aiTuAccountActivity, int i) {
        this.index = i;
        this.launcher = activityResultLauncher;
        this.activity = aiTuAccountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        AiTuAccountActivity aiTuAccountActivity = this.activity;
        ActivityResultLauncher activityResultLauncher = this.launcher;
        switch (i) {
            case 0:
                AiTuAccountActivity.onFirstLauncherButtonClick(activityResultLauncher, aiTuAccountActivity, view);
                return;
            // Index 1 lands here, and so does any other value that is not 0.
            default:
                AiTuAccountActivity.onSecondLauncherButtonClick(activityResultLauncher, aiTuAccountActivity, view);
                return;
        }
    }
}
