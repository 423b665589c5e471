/*
 * Turns a view click into a call on one of two static AddAnimationsActivity handlers. It chooses
 * the handler by the int fixed at construction and passes the stored activity plus the clicked
 * view.
 */
package com.tornerex.brileren.ui.device.animations;

import android.view.View;

public final class AddAnimationsClickListener implements View.OnClickListener {
    public final int clickType;
    public final AddAnimationsActivity activity;

    public AddAnimationsClickListener(AddAnimationsActivity addAnimationsActivity, int i) {
        this.clickType = i;
        this.activity = addAnimationsActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.clickType) {
            case 0:
                AddAnimationsActivity.onBackClick(this.activity, view);
                return;
            // Any code except 0, negatives included, runs the send handler.
            default:
                AddAnimationsActivity.onSendClick(this.activity, view);
                return;
        }
    }
}
