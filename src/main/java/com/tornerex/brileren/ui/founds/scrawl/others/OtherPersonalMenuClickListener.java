/*
 * Handles the four entries of OtherPersonalMenuDialogFragment through one click listener type. The
 * selector set at construction picks which static handler receives the held dialog and the clicked
 * view.
 */
package com.tornerex.brileren.ui.founds.scrawl.others;

import android.view.View;

public final class OtherPersonalMenuClickListener implements View.OnClickListener {
    public final int selector;
    public final OtherPersonalMenuDialogFragment dialog;

    public OtherPersonalMenuClickListener(OtherPersonalMenuDialogFragment otherPersonalMenuDialogFragment, int selector) {
        this.selector = selector;
        this.dialog = otherPersonalMenuDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                OtherPersonalMenuDialogFragment.onDismissClicked(this.dialog, view);
                return;
            case 1:
                OtherPersonalMenuDialogFragment.onComplaintClicked(this.dialog, view);
                return;
            case 2:
                OtherPersonalMenuDialogFragment.onBlacklistClicked(this.dialog, view);
                return;
            // Selectors 0 to 2 cover dismiss, complaint and blacklist. Any other value calls
            // onDeleteFriendClicked, so a mistyped selector reaches the delete-friend handler
            // rather than doing nothing.
            default:
                OtherPersonalMenuDialogFragment.onDeleteFriendClicked(this.dialog, view);
                return;
        }
    }
}
