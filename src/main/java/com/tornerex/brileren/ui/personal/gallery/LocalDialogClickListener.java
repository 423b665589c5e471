/*
 * Sends a view click to one of fifteen static LocalDialog handlers, each taking the dialog and the
 * clicked view. The integer kind, fixed at construction, is the only thing that selects the
 * handler, so each distinct action needs its own listener instance.
 */
package com.tornerex.brileren.ui.personal.gallery;

import android.view.View;

public final class LocalDialogClickListener implements View.OnClickListener {
    // Selects which LocalDialog handler this instance forwards to.
    public final int kind;
    public final LocalDialog dialog;

    /**
     * The same dialog may be shared by many listeners that differ only in kind.
     */
    public LocalDialogClickListener(LocalDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 through 13 each have their own handler; 14, and any value outside 0 to 13, falls
        // through to k.
        switch (this.kind) {
            case 0:
                LocalDialog.o(this.dialog, view);
                return;
            case 1:
                LocalDialog.s(this.dialog, view);
                return;
            case 2:
                LocalDialog.e(this.dialog, view);
                return;
            case 3:
                LocalDialog.u(this.dialog, view);
                return;
            case 4:
                LocalDialog.p(this.dialog, view);
                return;
            case 5:
                LocalDialog.d(this.dialog, view);
                return;
            case 6:
                LocalDialog.t(this.dialog, view);
                return;
            case 7:
                LocalDialog.n(this.dialog, view);
                return;
            case 8:
                LocalDialog.m(this.dialog, view);
                return;
            case 9:
                LocalDialog.i(this.dialog, view);
                return;
            case 10:
                LocalDialog.q(this.dialog, view);
                return;
            case 11:
                LocalDialog.a(this.dialog, view);
                return;
            case 12:
                LocalDialog.g(this.dialog, view);
                return;
            case 13:
                LocalDialog.b(this.dialog, view);
                return;
            default:
                LocalDialog.k(this.dialog, view);
                return;
        }
    }
}
