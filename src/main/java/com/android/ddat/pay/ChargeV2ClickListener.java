/*
 * Routes clicks from two ChargeV2Activity controls to its static handlers by a mode fixed at
 * construction.
 */
package com.android.ddat.pay;

import android.view.View;

public final class ChargeV2ClickListener implements View.OnClickListener {
    public final int mode;
    public final ChargeV2Activity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only mode 0 runs the back handler; 1 or any other value runs the balance handler.
        switch (this.mode) {
            case 0:
                ChargeV2Activity.onBackClick(this.activity, view);
                return;
            default:
                ChargeV2Activity.onBalanceClick(this.activity, view);
                return;
        }
    }

    public ChargeV2ClickListener(ChargeV2Activity chargeV2Activity, int i2) {
        this.mode = i2;
        this.activity = chargeV2Activity;
    }
}
