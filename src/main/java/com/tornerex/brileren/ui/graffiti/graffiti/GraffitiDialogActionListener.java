/*
 * Dispatches a button press in a HisignDialog to one of two static GraffitiFragment methods. The
 * type chosen at construction selects the method, and the fragment, a stored id, the dialog and
 * the pressed index are forwarded.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class GraffitiDialogActionListener implements HisignDialogAction.ActionListener {
    public final int mId;
    public final int type;
    public final GraffitiFragment fragment;

    /**
     * The parameter i is kept as mId, and it becomes the second argument of both targets.
     */
    public GraffitiDialogActionListener(GraffitiFragment graffitiFragment, int i, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
        this.mId = i;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        int type = this.type;
        int id = this.mId;
        GraffitiFragment graffitiFragment = this.fragment;
        switch (type) {
            case 0:
                GraffitiFragment.forwardCopy2FrameDialog237(graffitiFragment, id, hisignDialog, i);
                return;
            // Only type 0 is explicit, so every other value goes to forwardTipsDialog241.
            default:
                GraffitiFragment.forwardTipsDialog241(graffitiFragment, id, hisignDialog, i);
                return;
        }
    }
}
