/*
 * Routes clicks on the email binding screen to static WxBindEmailActivity handlers for going back,
 * checking the email and the next step, chosen by the code fixed at construction.
 */
package com.tornerex.brileren.ui.personal.wxbind.email;

import android.view.View;

public final class WxBindEmailClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final WxBindEmailActivity activity;

    public WxBindEmailClickListener(WxBindEmailActivity wxBindEmailActivity, int i) {
        this.action = i;
        this.activity = wxBindEmailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 and 1 are matched; every other value, such as 2, goes to onNextClick.
        switch (this.action) {
            case 0:
                WxBindEmailActivity.onBackClick(this.activity, view);
                return;
            case 1:
                WxBindEmailActivity.onEmailCheckClick(this.activity, view);
                return;
            default:
                WxBindEmailActivity.onNextClick(this.activity, view);
                return;
        }
    }
}
