/*
 * Routes a view click to one of three static handlers on CustomGraffitiFragment, chosen by the
 * kind fixed at construction, so one listener class can serve several buttons.
 */
package com.tornerex.brileren.ui.graffiti.template;

import android.view.View;

/**
 * Forwards a click to the CustomGraffitiFragment handler selected by {@code kind}.
 */
public final class CustomGraffitiClickListener implements View.OnClickListener {

    public final int kind;
    public final CustomGraffitiFragment fragment;

    public CustomGraffitiClickListener(CustomGraffitiFragment customGraffitiFragment, int i) {
        this.kind = i;
        this.fragment = customGraffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        CustomGraffitiFragment customGraffitiFragment = this.fragment;
        // Kind 0 goes to the text-input handler and 1 to the text-clear handler; any other value,
        // such as 2 or -1, falls to default and reaches the create handler.
        switch (i) {
            case 0:
                CustomGraffitiFragment.forwardTextInputClick(customGraffitiFragment, v);
                return;
            case 1:
                CustomGraffitiFragment.forwardTextClearClick(customGraffitiFragment, v);
                return;
            default:
                CustomGraffitiFragment.forwardCreateClick(customGraffitiFragment, v);
                return;
        }
    }
}
