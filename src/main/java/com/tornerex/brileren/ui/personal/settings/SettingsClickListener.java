/*
 * Maps each clickable item on the settings screen to a static SettingsActivity handler through an
 * integer code fixed when the listener is created. Besides that code it keeps only the activity,
 * which it hands over with the clicked view.
 */
package com.tornerex.brileren.ui.personal.settings;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 11 each name one handler, from back navigation at 0 to the address entry at
        // 11. Any other value, including 12 or a negative number, falls through to
        // onCustomServiceClick, so a newly added case takes that code away from the default.
        switch (this.action) {
            case 0:
                SettingsActivity.onBackClick(this.activity, view);
                return;
            case 1:
                SettingsActivity.onDeviceClick(this.activity, view);
                return;
            case 2:
                SettingsActivity.onRentOrderClick(this.activity, view);
                return;
            case 3:
                SettingsActivity.onLogoutClick(this.activity, view);
                return;
            case 4:
                SettingsActivity.onClearCacheClick(this.activity, view);
                return;
            case 5:
                SettingsActivity.onInviteCodeClick(this.activity, view);
                return;
            case 6:
                SettingsActivity.onAboutClick(this.activity, view);
                return;
            case 7:
                SettingsActivity.onAdviceClick(this.activity, view);
                return;
            case 8:
                SettingsActivity.onNotificationClick(this.activity, view);
                return;
            case 9:
                SettingsActivity.onLanguageClick(this.activity, view);
                return;
            case 10:
                SettingsActivity.onAccountClick(this.activity, view);
                return;
            case 11:
                SettingsActivity.onAddressClick(this.activity, view);
                return;
            default:
                SettingsActivity.onCustomServiceClick(this.activity, view);
                return;
        }
    }
}
