/*
 * Routes clicks on a highlight text edit dialog to its static handlers, with the handler fixed by
 * the kind passed when the listener is built.
 */
package com.tornerex.brileren.ui.graffiti.template;

import android.view.View;

/**
 * Forwards a click to the HighLightTextEditDialogFragment handler selected by {@code kind}.
 */
public final class HighLightTextEditClickListener implements View.OnClickListener {

    public final int kind;
    public final HighLightTextEditDialogFragment dialog;

    public HighLightTextEditClickListener(HighLightTextEditDialogFragment highLightTextEditDialogFragment, int i) {
        this.kind = i;
        this.dialog = highLightTextEditDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        HighLightTextEditDialogFragment highLightTextEditDialogFragment = this.dialog;
        // Only kind 0 resets; every other value, not just 1, reaches the confirm handler, so an
        // added kind value would confirm unless it gets its own case.
        switch (i) {
            case 0:
                HighLightTextEditDialogFragment.onResetClick(highLightTextEditDialogFragment, v);
                return;
            default:
                HighLightTextEditDialogFragment.onConfirmClick(highLightTextEditDialogFragment, v);
                return;
        }
    }
}
