/*
 * Relays a dialog's dismiss event to a static handler on one of three dialog classes. It casts the
 * stored Dialog to the class named by kind and passes it along with the DialogInterface that was
 * dismissed.
 */
package com.tornerex.brileren.ui.personal.gallery;

import android.app.Dialog;
import android.content.DialogInterface;

import com.netease.yunxin.kit.contactkit.ui.fun.userinfo.FunContactBottomConfirmDialog;
import com.netease.yunxin.kit.teamkit.ui.dialog.BaseTeamIdentifyDialog;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    // Selects which dialog type and handler this instance forwards to.
    public final int kind;
    public final Dialog dialog;

    /**
     * Kind must match the dialog's class: 0 needs a LocalDialog, 1 a
     * FunContactBottomConfirmDialog, and any other value a BaseTeamIdentifyDialog. A mismatch
     * throws ClassCastException only when the dialog is dismissed, not here.
     */
    public DialogDismissListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                LocalDialog.r((LocalDialog) this.dialog, dialogInterface);
                return;
            case 1:
                FunContactBottomConfirmDialog.c((FunContactBottomConfirmDialog) this.dialog, dialogInterface);
                return;
            default:
                BaseTeamIdentifyDialog.c((BaseTeamIdentifyDialog) this.dialog, dialogInterface);
                return;
        }
    }
}
