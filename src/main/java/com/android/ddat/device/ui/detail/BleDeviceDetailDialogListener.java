/*
 * Routes a dialog action to one of seven handlers, chosen by the int given at construction,
 * passing the context, dialog and action index through. Six handlers require the context to be the
 * detail activity; the last accepts any Context.
 */
package com.android.ddat.device.ui.detail;

import android.content.Context;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class BleDeviceDetailDialogListener implements HisignDialogAction.ActionListener {
    // selects which handler the dialog action is forwarded to
    public final int type;
    /**
     * Held as a Context so the default branch can work with any Context; types 0 to 5 cast it to
     * BleDeviceDetailActivity.
     */
    public final Context context;

    public BleDeviceDetailDialogListener(Context context, int i) {
        type = i;
        this.context = context;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        // Type 0 calls onUpdateDialogAction; types 1 to 5 call onDetailDialogAction with the same
        // number, for example 3 calls onDetailDialogAction3. Any other value calls
        // onContextDialogAction without a cast, so it is the only branch that works with a
        // non-activity context.
        switch (type) {
            case 0:
                BleDeviceDetailActivity$initData$13.onUpdateDialogAction((BleDeviceDetailActivity) context, hisignDialog, i);
                return;
            case 1:
                BleDeviceDetailActivity.onDetailDialogAction1((BleDeviceDetailActivity) context, hisignDialog, i);
                return;
            case 2:
                BleDeviceDetailActivity.onDetailDialogAction2((BleDeviceDetailActivity) context, hisignDialog, i);
                return;
            case 3:
                BleDeviceDetailActivity.onDetailDialogAction3((BleDeviceDetailActivity) context, hisignDialog, i);
                return;
            case 4:
                BleDeviceDetailActivity.onDetailDialogAction4((BleDeviceDetailActivity) context, hisignDialog, i);
                return;
            case 5:
                BleDeviceDetailActivity.onDetailDialogAction5((BleDeviceDetailActivity) context, hisignDialog, i);
                return;
            default:
                BleDeviceDetailActivity.onContextDialogAction(context, hisignDialog, i);
                return;
        }
    }
}
