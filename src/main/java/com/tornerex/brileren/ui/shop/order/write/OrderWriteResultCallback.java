/*
 * Receives the result of an activity launched from OrderWriteActivity and forwards it to one of
 * two static handlers, chosen by the selector given at construction.
 */
package com.tornerex.brileren.ui.shop.order.write;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class OrderWriteResultCallback implements ActivityResultCallback {
    public final int switching_field;
    public final OrderWriteActivity activity;

    public OrderWriteResultCallback(OrderWriteActivity orderWriteActivity, int i) {
        this.switching_field = i;
        this.activity = orderWriteActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The result is cast to ActivityResult in both branches, so the launcher this callback is
        // registered with must deliver that type, or a ClassCastException follows.
        switch (this.switching_field) {
            case 0:
                OrderWriteActivity.refreshAddressList(this.activity, (ActivityResult) obj);
                return;
            default:
                OrderWriteActivity.onAddressPicked(this.activity, (ActivityResult) obj);
                return;
        }
    }
}
