/*
 * Forwards a view click to one of four activity handlers chosen by the int given at construction,
 * passing the activity and the clicked view unchanged.
 */
package com.android.ddat.device.ui.auth;

import android.view.View;

public final class TakePhotoAuthClickListener implements View.OnClickListener {
    // selects which handler the click is forwarded to
    public final int type;
    public final TakePhotoForAuthActivity activity;

    public TakePhotoAuthClickListener(TakePhotoForAuthActivity takePhotoForAuthActivity, int i) {
        type = i;
        activity = takePhotoForAuthActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0, 1 and 2 call onAuthViewClick1 to 3; any other value, such as 3 or -1, falls to
        // onAuthViewClick4.
        switch (type) {
            case 0:
                TakePhotoForAuthActivity.onAuthViewClick1(activity, view);
                return;
            case 1:
                TakePhotoForAuthActivity.onAuthViewClick2(activity, view);
                return;
            case 2:
                TakePhotoForAuthActivity.onAuthViewClick3(activity, view);
                return;
            default:
                TakePhotoForAuthActivity.onAuthViewClick4(activity, view);
                return;
        }
    }
}
