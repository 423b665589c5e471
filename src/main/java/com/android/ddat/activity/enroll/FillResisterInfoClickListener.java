/*
 * Sends clicks on the registration info screen to FillResisterInfoActivity. Type 0 goes to the
 * back handler and every other type goes to submit.
 */
package com.android.ddat.activity.enroll;

import android.view.View;

public final class FillResisterInfoClickListener implements View.OnClickListener {
    public final int type;
    public final FillResisterInfoActivity activity;


    public FillResisterInfoClickListener(FillResisterInfoActivity fillResisterInfoActivity, int type) {
        this.type = type;
        this.activity = fillResisterInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        FillResisterInfoActivity fillResisterInfoActivity = this.activity;
        // Only 0 is tested, so an unexpected type such as 5 submits rather than going back.
        switch (type) {
            case 0:
                FillResisterInfoActivity.onBackClick(fillResisterInfoActivity, view);
                return;
            default:
                FillResisterInfoActivity.onSubmitClick(fillResisterInfoActivity, view);
                return;
        }
    }
}
