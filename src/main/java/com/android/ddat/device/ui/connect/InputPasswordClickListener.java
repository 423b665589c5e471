/*
 * Forwards a view click to one of two fragment handlers chosen by the int given at construction.
 */
package com.android.ddat.device.ui.connect;

import android.view.View;

public final class InputPasswordClickListener implements View.OnClickListener {
    // selects which handler the click is forwarded to
    public final int type;
    public final InputPasswordDialogFragment fragment;

    public InputPasswordClickListener(InputPasswordDialogFragment inputPasswordDialogFragment, int i) {
        type = i;
        fragment = inputPasswordDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 selects onPasswordViewClick1; all other values, including negatives, select
        // onPasswordViewClick2.
        switch (type) {
            case 0:
                InputPasswordDialogFragment.onPasswordViewClick1(fragment, view);
                return;
            default:
                InputPasswordDialogFragment.onPasswordViewClick2(fragment, view);
                return;
        }
    }
}
