package com.android.ddat.activity.widght;

import android.view.View;

import com.android.ddat.ui.settingline.SettingLineView;

import kotlin.jvm.functions.Function0;

/**
 * Types 0 and 1 go to ActivitySettingLineView, and 2 and above go to SettingLineView. Every
 * handler gets the same action.
 */
public final class SettingLineClickListener implements View.OnClickListener {
    // Selects which view handler receives the click
    public final int type;
    public final Function0 action;

    public SettingLineClickListener(Function0 function0, int type) {
        this.type = type;
        this.action = function0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Function0 function0 = this.action;
        switch (i) {
            case 0:
                ActivitySettingLineView.handleLineViewClick(function0, view);
                return;
            case 1:
                ActivitySettingLineView.handleSecondLineViewClick(function0, view);
                return;
            case 2:
                SettingLineView.handleLineViewClick(function0, view);
                return;
            // Type 3 and any unmatched value, negatives included, end here.
            default:
                SettingLineView.handleSecondLineViewClick(function0, view);
                return;
        }
    }
}
