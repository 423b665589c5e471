/*
 * Routes clicks from three ChargeFragment controls to its static handlers, picking the handler
 * from a mode set once in the constructor. Each handler receives the fragment and the clicked
 * view.
 */
package com.android.ddat.pay;

import android.view.View;

public final class ChargeFragmentClickListener implements View.OnClickListener {
    public final int mode;
    public final ChargeFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 selects WeChat and 1 selects Alipay. Any other value, not only 2, runs the
        // confirm handler.
        switch (this.mode) {
            case 0:
                ChargeFragment.onWechatSelected(this.fragment, view);
                return;
            case 1:
                ChargeFragment.onAlipaySelected(this.fragment, view);
                return;
            default:
                ChargeFragment.onConfirmClick(this.fragment, view);
                return;
        }
    }

    public ChargeFragmentClickListener(ChargeFragment chargeFragment, int i2) {
        this.mode = i2;
        this.fragment = chargeFragment;
    }
}
