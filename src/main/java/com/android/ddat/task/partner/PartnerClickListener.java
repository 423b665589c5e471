/*
 * Routes clicks on PartnerActivity to one of four static handlers: device statistics, money
 * statistics, the rent QR code or a general action. The int given at construction picks the
 * handler.
 */
package com.android.ddat.task.partner;

import android.view.View;

public final class PartnerClickListener implements View.OnClickListener {
    public final int type;
    public final PartnerActivity activity;

    public PartnerClickListener(PartnerActivity partnerActivity, int i) {
        this.type = i;
        this.activity = partnerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0 to 2 are matched explicitly. Type 3 and any unexpected value (for example 8)
        // reach onActionClick.
        switch (this.type) {
            case 0:

                PartnerActivity.onDeviceStatClick(this.activity, view);
                return;
            case 1:

                PartnerActivity.onMoneyStatClick(this.activity, view);
                return;
            case 2:

                PartnerActivity.openRentQRCode(this.activity, view);
                return;
            default:

                PartnerActivity.onActionClick(this.activity, view);
                return;
        }
    }
}
