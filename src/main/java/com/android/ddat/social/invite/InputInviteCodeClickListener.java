/*
 * Routes each click to one of three static handlers on InputInviteCodeDialogFragment. The integer
 * given at construction picks the handler, so one listener class can serve several views of the
 * same dialog.
 */
package com.android.ddat.social.invite;

import android.view.View;

public final class InputInviteCodeClickListener implements View.OnClickListener {
    public final int id;
    public final InputInviteCodeDialogFragment fragment;

    public InputInviteCodeClickListener(InputInviteCodeDialogFragment input_invite_code_dialog_fragment, int i) {
        this.id = i;
        this.fragment = input_invite_code_dialog_fragment;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 calls the close handler and 1 calls confirm. Every other value, negatives included,
        // falls through to the cancel handler.
        switch (this.id) {
            case 0:
                InputInviteCodeDialogFragment.onCloseClick(this.fragment, view);
                return;
            case 1:
                InputInviteCodeDialogFragment.onConfirmClick(this.fragment, view);
                return;
            default:
                InputInviteCodeDialogFragment.onCancelClick(this.fragment, view);
                return;
        }
    }
}
