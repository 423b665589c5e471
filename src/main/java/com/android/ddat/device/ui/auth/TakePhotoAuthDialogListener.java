/*
 * Forwards a dialog action to one of two activity handlers, passing the activity, the dialog and
 * the action index through unchanged; the int given at construction picks the handler.
 */
package com.android.ddat.device.ui.auth;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class TakePhotoAuthDialogListener implements HisignDialogAction.ActionListener {
    // selects which handler the dialog action is forwarded to
    public final int type;
    public final TakePhotoForAuthActivity activity;

    public TakePhotoAuthDialogListener(TakePhotoForAuthActivity takePhotoForAuthActivity, int i) {
        type = i;
        activity = takePhotoForAuthActivity;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        // Type 0 calls onAuthDialogAction1; every other value, for example 1 or 9, calls
        // onAuthDialogAction2.
        switch (type) {
            case 0:
                TakePhotoForAuthActivity.onAuthDialogAction1(activity, hisignDialog, i);
                return;
            default:
                TakePhotoForAuthActivity.onAuthDialogAction2(activity, hisignDialog, i);
                return;
        }
    }
}
