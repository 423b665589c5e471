/*
 * Sends clicks on the phone binding screen to static WxBindPhoneActivity handlers for going back,
 * requesting a verification code and moving to the next step, passing along the held activity and
 * the clicked view.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone;

import android.view.View;

public final class WxBindPhoneClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final WxBindPhoneActivity activity;

    public WxBindPhoneClickListener(WxBindPhoneActivity wxBindPhoneActivity, int i) {
        this.action = i;
        this.activity = wxBindPhoneActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any code other than 0 or 1 reaches onNextClick.
        switch (this.action) {
            case 0:
                WxBindPhoneActivity.onBackClick(this.activity, view);
                return;
            case 1:
                WxBindPhoneActivity.onSendCodeClick(this.activity, view);
                return;
            default:
                WxBindPhoneActivity.onNextClick(this.activity, view);
                return;
        }
    }
}
