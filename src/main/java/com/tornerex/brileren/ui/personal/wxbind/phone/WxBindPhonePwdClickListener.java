/*
 * Routes clicks on the phone password screen to a static WxBindPhonePwdActivity handler: code 0
 * goes back, and any other code, such as 1, confirms, with the activity and clicked view passed
 * through.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone;

import android.view.View;

public final class WxBindPhonePwdClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final WxBindPhonePwdActivity activity;

    public WxBindPhonePwdClickListener(WxBindPhonePwdActivity wxBindPhonePwdActivity, int i) {
        this.action = i;
        this.activity = wxBindPhonePwdActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                WxBindPhonePwdActivity.onBackClick(this.activity, view);
                return;
            default:
                WxBindPhonePwdActivity.onConfirmClick(this.activity, view);
                return;
        }
    }
}
