/*
 * Reacts to a compound button changing state on the phone password screen by passing the button
 * and its new checked value to one of two static WxBindPhonePwdActivity handlers, one for the
 * password entry and one for its repeated entry.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone;

import android.widget.CompoundButton;

public final class WxBindPhonePwdCheckListener implements CompoundButton.OnCheckedChangeListener {
    // selects which handler onCheckedChanged dispatches to
    public final int action;
    public final WxBindPhonePwdActivity activity;

    public WxBindPhonePwdCheckListener(WxBindPhonePwdActivity wxBindPhonePwdActivity, int i) {
        this.action = i;
        this.activity = wxBindPhonePwdActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Code 0 targets the first password entry, and every other code targets the repeated one.
        switch (this.action) {
            case 0:
                WxBindPhonePwdActivity.onPasswordVisibilityChanged(this.activity, compoundButton, z);
                return;
            default:
                WxBindPhonePwdActivity.onAgainVisibilityChanged(this.activity, compoundButton, z);
                return;
        }
    }
}
