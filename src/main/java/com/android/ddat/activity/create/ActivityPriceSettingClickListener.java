package com.android.ddat.activity.create;

import android.view.View;

/**
 * The buttons of the price dialog share this class. Code 0 cancels, and every other code applies
 * the price through onClickDone.
 */
public final class ActivityPriceSettingClickListener implements View.OnClickListener {
    public final int action;

    public final ActivityPriceSettingDialogFragment fragment;

    public ActivityPriceSettingClickListener(ActivityPriceSettingDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.dismiss();
                return;
            default:
                this.fragment.onClickDone();
                return;
        }
    }
}
