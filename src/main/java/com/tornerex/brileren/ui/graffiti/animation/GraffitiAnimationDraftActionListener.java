/*
 * Answers the draft dialog of GraffitiAnimationActivity. Each instance holds the activity, a
 * DraftCheckCallback and a selector. On a button press, the dialog and index are passed along with
 * both held objects to one of two static handlers, so the handler chosen can report its result
 * through that callback.
 */
package com.tornerex.brileren.ui.graffiti.animation;

import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class GraffitiAnimationDraftActionListener implements HisignDialogAction.ActionListener {
    public final int selector;
    public final GraffitiAnimationActivity activity;
    /**
     * The same callback object goes to both handlers, so each branch can complete the draft check
     * that created this listener.
     */
    public final DraftCheckCallback callback;

    public GraffitiAnimationDraftActionListener(GraffitiAnimationActivity graffitiAnimationActivity, DraftCheckCallback draftCheckCallback, int selector) {
        this.selector = selector;
        this.activity = graffitiAnimationActivity;
        this.callback = draftCheckCallback;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int index) {
        switch (this.selector) {
            case 0:
                GraffitiAnimationActivity.onReloadDraftDialogResult(this.activity, this.callback, hisignDialog, index);
                return;
            // Any selector other than 0 takes the negative path, onDraftDialogNegative.
            default:
                GraffitiAnimationActivity.onDraftDialogNegative(this.activity, this.callback, hisignDialog, index);
                return;
        }
    }
}
