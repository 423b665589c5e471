/*
 * Forwards a click on the new-address screen to NewAddressActivity's back or save handler, picked
 * by the selector passed to the constructor.
 */
package com.tornerex.brileren.ui.shop.address;

import android.view.View;

public final class NewAddressClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final NewAddressActivity activity;

    public NewAddressClickListener(NewAddressActivity newAddressActivity, int i) {
        this.switching_field = i;
        this.activity = newAddressActivity;
    }

    @Override
    public final void onClick(View view) {
        // Selector 0 goes back, and every other value, such as 1, saves.
        switch (this.switching_field) {
            case 0:
                NewAddressActivity.onBackClick(this.activity, view);
                return;
            default:
                NewAddressActivity.onSaveClick(this.activity, view);
                return;
        }
    }
}
