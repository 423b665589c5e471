/*
 * Forwards a click on the goods detail screen to one of three static GoodsDetailActivity handlers,
 * selected by the constructor's integer. Each button therefore needs only a differently numbered
 * instance.
 */
package com.tornerex.brileren.ui.shop.detail;

import android.view.View;

public final class GoodsDetailClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final GoodsDetailActivity activity;

    public GoodsDetailClickListener(GoodsDetailActivity goodsDetailActivity, int i) {
        this.switching_field = i;
        this.activity = goodsDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        // Values above 1 or below 0 all reach the redeem handler.
        switch (this.switching_field) {
            case 0:
                GoodsDetailActivity.onBackClick(this.activity, view);
                return;
            case 1:
                GoodsDetailActivity.onServiceClick(this.activity, view);
                return;
            default:
                GoodsDetailActivity.onRedeemClick(this.activity, view);
                return;
        }
    }
}
