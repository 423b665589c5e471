/*
 * Dispatches each click to one of two static RedEnvelopeDetailActivity handlers, chosen by the
 * action code given at construction, so one listener class serves two views.
 */
package com.android.ddat.redenvelope.detail;

import android.view.View;

public final class RedEnvelopeDetailClickListener implements View.OnClickListener {
    public final RedEnvelopeDetailActivity activity;
    public final int action;

    public RedEnvelopeDetailClickListener(RedEnvelopeDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        RedEnvelopeDetailActivity redEnvelopeDetailActivity = this.activity;
        if (action == 0) {
            RedEnvelopeDetailActivity.onBackClick(redEnvelopeDetailActivity, view);
        } else {
            RedEnvelopeDetailActivity.onBalanceDetailClick(redEnvelopeDetailActivity, view);
        }
    }
}
