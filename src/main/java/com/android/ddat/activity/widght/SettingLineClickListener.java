/*
 * Routes clicks to one of four static handlers split between ActivitySettingLineView and
 * SettingLineView, passing each the same Kotlin Function0 action with the clicked view.
 */
package com.android.ddat.activity.widght;

import android.view.View;

import com.android.ddat.ui.settingline.SettingLineView;

import kotlin.jvm.functions.Function0;

public final class SettingLineClickListener implements View.OnClickListener {
    // Selects which view handler receives the click
    public final int type;
    public final Function0 action;

    public SettingLineClickListener(Function0 action, int type) {
        this.type = type;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // 0 and 1 go to ActivitySettingLineView, and 2 and every other code go to SettingLineView;
        // the action is handed over as given, so a null action reaches the handler as null.
        switch (this.type) {
            case 0:
                ActivitySettingLineView.handleLineViewClick(this.action, view);
                return;
            case 1:
                ActivitySettingLineView.handleSecondLineViewClick(this.action, view);
                return;
            case 2:
                SettingLineView.handleLineViewClick(this.action, view);
                return;
            default:
                SettingLineView.handleSecondLineViewClick(this.action, view);
                return;
        }
    }
}
