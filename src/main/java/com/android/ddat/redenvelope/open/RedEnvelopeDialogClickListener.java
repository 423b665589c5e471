/*
 * Routes a view click to one of three static handlers on RedEnvelopeDialogFragment, passing along
 * the fragment and the clicked view. The action code fixed at construction makes the choice.
 */
package com.android.ddat.redenvelope.open;

import android.view.View;

public final class RedEnvelopeDialogClickListener implements View.OnClickListener {
    public final int action;
    public final RedEnvelopeDialogFragment fragment;

    public RedEnvelopeDialogClickListener(RedEnvelopeDialogFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override 
    public final void onClick(View view) {
        int i = this.action;
        RedEnvelopeDialogFragment fragment = this.fragment;
        switch (i) {
            case 0:
                RedEnvelopeDialogFragment.onCloseClick(fragment, view);
                return;
            case 1:
                RedEnvelopeDialogFragment.onDetailClick(fragment, view);
                return;
            // Any code other than 0 or 1 opens the envelope, including negative codes; for
            // example, action 2 and action 7 both reach onOpenClick.
            default:
                RedEnvelopeDialogFragment.onOpenClick(fragment, view);
                return;
        }
    }
}
