/*
 * Binds a click to one of two static handlers on AdTaskInfoSettingActivity, passing along the
 * activity and the clicked view: action code 0 calls onFirstViewClick and any other code calls
 * onOtherViewClick.
 */
package com.android.ddat.task.setting;

import android.view.View;

public final class AdTaskInfoSettingClickListener implements View.OnClickListener {
    /**
     * Final and set once in the constructor, so the handler an instance calls never changes.
     */
    public final int action;
    public final AdTaskInfoSettingActivity activity;

    public AdTaskInfoSettingClickListener(AdTaskInfoSettingActivity adTaskInfoSettingActivity, int i) {
        this.action = i;
        this.activity = adTaskInfoSettingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        AdTaskInfoSettingActivity adTaskInfoSettingActivity = this.activity;
        switch (i) {
            case 0:
                AdTaskInfoSettingActivity.onFirstViewClick(adTaskInfoSettingActivity, view);
                return;
            default:
                AdTaskInfoSettingActivity.onOtherViewClick(adTaskInfoSettingActivity, view);
                return;
        }
    }
}
