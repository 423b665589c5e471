/*
 * Maps one listener class onto four static click handlers of CustomServiceActvity. The integer
 * passed at construction picks which handler receives the activity and the clicked view. Types 0
 * to 2 each have their own handler.
 */
package com.tornerex.brileren.ui.personal.custom;

import android.view.View;

public final class CustomServiceClickListener implements android.view.View.OnClickListener {
    public final CustomServiceActvity activity;
    public final int clickType;

    public CustomServiceClickListener(CustomServiceActvity customServiceActvity, int clickType) {
        this.clickType = clickType;
        this.activity = customServiceActvity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                CustomServiceActvity.onServiceViewClick(this.activity, view);
                return;
            case 1:
                CustomServiceActvity.onInputViewClick(this.activity, view);
                return;
            case 2:
                CustomServiceActvity.onPictureViewClick(this.activity, view);
                return;
            // Type 3 and any other unmatched value, negative ones included, go to the menu
            // handler. An out-of-range type therefore still runs this handler rather than doing
            // nothing.
            default:
                CustomServiceActvity.onMenuViewClick(this.activity, view);
                return;
        }
    }
}
