/*
 * Routes a view click on the address list screen to one of two static handlers on
 * AddressListActivity. The integer fixed at construction picks the handler, so a single class
 * serves several buttons.
 */
package com.tornerex.brileren.ui.shop.address;

import android.view.View;

public final class AddressListClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final AddressListActivity activity;

    public AddressListClickListener(AddressListActivity addressListActivity, int i) {
        this.switching_field = i;
        this.activity = addressListActivity;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0, negatives included, falls through to the retry handler.
        switch (this.switching_field) {
            case 0:
                AddressListActivity.onBackClick(this.activity, view);
                return;
            default:
                AddressListActivity.onEmptyViewRetryClick(this.activity, view);
                return;
        }
    }
}
