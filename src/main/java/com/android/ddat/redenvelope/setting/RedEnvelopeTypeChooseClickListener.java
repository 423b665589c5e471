/*
 * Forwards clicks in the envelope type chooser to one of three static handlers on
 * RedEnvelopeTypeChooseDialogFragment. The handler is picked by the action code stored when the
 * listener was created.
 */
package com.android.ddat.redenvelope.setting;

import android.view.View;

public final class RedEnvelopeTypeChooseClickListener implements View.OnClickListener {
    public final int action;
    public final RedEnvelopeTypeChooseDialogFragment fragment;

    public RedEnvelopeTypeChooseClickListener(RedEnvelopeTypeChooseDialogFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override 
    public final void onClick(View view) {
        int i = this.action;
        RedEnvelopeTypeChooseDialogFragment fragment = this.fragment;
        switch (i) {
            case 0:
                RedEnvelopeTypeChooseDialogFragment.onLuckyRedEnvelopeClick(fragment, view);
                return;
            case 1:
                RedEnvelopeTypeChooseDialogFragment.onNormalRedEnvelopeClick(fragment, view);
                return;
            // Any code besides 0 and 1, such as 2 or 9, cancels, so an unexpected code never picks
            // an envelope type.
            default:
                RedEnvelopeTypeChooseDialogFragment.onCancelClick(fragment, view);
                return;
        }
    }
}
