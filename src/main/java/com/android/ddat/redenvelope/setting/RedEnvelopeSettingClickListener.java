/*
 * Dispatches clicks on the red envelope setting screen to four static handlers on
 * RedEnvelopeSettingActivity. The final action code given at construction makes the choice, so
 * each instance stays bound to one handler.
 */
package com.android.ddat.redenvelope.setting;

import android.view.View;

public final class RedEnvelopeSettingClickListener implements View.OnClickListener {
    public final int action;
    public final RedEnvelopeSettingActivity activity;

    public RedEnvelopeSettingClickListener(RedEnvelopeSettingActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override 
    public final void onClick(View view) {
        int i = this.action;
        RedEnvelopeSettingActivity activity = this.activity;
        switch (i) {
            case 0:
                RedEnvelopeSettingActivity.onChooseTypeClick(activity, view);
                return;
            case 1:
                RedEnvelopeSettingActivity.onBalanceClick(activity, view);
                return;
            case 2:
                RedEnvelopeSettingActivity.onChargeClick(activity, view);
                return;
            // Codes 0 to 2 are explicit, while 3 and every other value reach onSendClick, negative
            // codes included.
            default:
                RedEnvelopeSettingActivity.onSendClick(activity, view);
                return;
        }
    }
}
