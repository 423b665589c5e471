/*
 * Sends clicks from the invite dialog to one of four static handlers on InviteUserDialogFragment,
 * selected by the constructor's id. The stored fragment is passed with the view so the static
 * handler can act on that instance.
 */
package com.android.ddat.social.invite;

import android.view.View;

public final class InviteUserDialogClickListener implements View.OnClickListener {
    public final int id;
    public final InviteUserDialogFragment fragment;

    public InviteUserDialogClickListener(InviteUserDialogFragment inviteUserDialogFragment, int i) {
        this.id = i;
        this.fragment = inviteUserDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // Ids 0, 1 and 2 select dismiss, cancel and share. Copy-invite-code is the default, so any
        // id outside 0 to 2 runs it.
        switch (this.id) {
            case 0:
                InviteUserDialogFragment.onDismissClick(this.fragment, v);
                return;
            case 1:
                InviteUserDialogFragment.onCancelClick(this.fragment, v);
                return;
            case 2:
                InviteUserDialogFragment.onShareInviteClick(this.fragment, v);
                return;
            default:
                InviteUserDialogFragment.onCopyInviteCodeClick(this.fragment, v);
                return;
        }
    }
}
