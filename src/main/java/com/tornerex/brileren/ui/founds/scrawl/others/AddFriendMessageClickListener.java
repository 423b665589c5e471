/*
 * Serves three buttons of AddFriendMessageDialogFragment with one View.OnClickListener type. The
 * selector fixed at construction picks the static handler, and each click passes the held dialog
 * and the clicked view to it.
 */
package com.tornerex.brileren.ui.founds.scrawl.others;

import android.view.View;

public final class AddFriendMessageClickListener implements View.OnClickListener {
    public final int selector;
    public final AddFriendMessageDialogFragment dialog;

    public AddFriendMessageClickListener(AddFriendMessageDialogFragment addFriendMessageDialogFragment, int selector) {
        this.selector = selector;
        this.dialog = addFriendMessageDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                AddFriendMessageDialogFragment.onCancelClick(this.dialog, view);
                return;
            case 1:
                AddFriendMessageDialogFragment.onConfirmClick(this.dialog, view);
                return;
            // Selector 0 calls onCancelClick and selector 1 calls onConfirmClick. Every other
            // value, including out-of-range ones, calls onClearClick, so a wrong selector reaches
            // that handler instead of failing.
            default:
                AddFriendMessageDialogFragment.onClearClick(this.dialog, view);
                return;
        }
    }
}
