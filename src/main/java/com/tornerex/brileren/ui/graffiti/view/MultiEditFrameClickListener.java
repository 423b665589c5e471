package com.tornerex.brileren.ui.graffiti.view;

import android.view.View;

/**
 * Forwards a click to the MultiEditFrameView handler selected by {@code kind}.
 */
public final class MultiEditFrameClickListener implements View.OnClickListener {

    public final int kind;
    public final MultiEditFrameView frameView;

    public MultiEditFrameClickListener(MultiEditFrameView multiEditFrameView, int i) {
        this.kind = i;
        this.frameView = multiEditFrameView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        MultiEditFrameView multiEditFrameView = this.frameView;
        // Kinds 0 to 3 map to exchange, copy, delete and revoke; 4 and any other value, including
        // negatives, fall through to import, so a bad kind imports instead of failing.
        switch (i) {
            case 0:
                MultiEditFrameView.handleExchangeClick(multiEditFrameView, v);
                return;
            case 1:
                MultiEditFrameView.handleCopyClick(multiEditFrameView, v);
                return;
            case 2:
                MultiEditFrameView.handleDeleteClick(multiEditFrameView, v);
                return;
            case 3:
                MultiEditFrameView.handleRevokeClick(multiEditFrameView, v);
                return;
            default:
                MultiEditFrameView.handleImportClick(multiEditFrameView, v);
                return;
        }
    }
}
