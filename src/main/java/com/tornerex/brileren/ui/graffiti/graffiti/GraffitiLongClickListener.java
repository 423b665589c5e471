/*
 * Maps a long press to GraffitiFragment.onOperationLongClick with a fixed operation code derived
 * from the type.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

public final class GraffitiLongClickListener implements View.OnLongClickListener {
    public final GraffitiFragment fragment;
    public final int type;

    public GraffitiLongClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        // Type 0 passes 0, and every other type passes 1. Both branches return true, which tells
        // Android the long press was consumed.
        switch (type) {
            case 0:
                graffitiFragment.onOperationLongClick(0);
                return true;
            default:
                graffitiFragment.onOperationLongClick(1);
                return true;
        }
    }
}
