/*
 * Forwards dialog button presses to static handlers that take only the dialog and the pressed
 * index, with no host reference stored. Code 0 calls onCancelAction on ReleaseActivity$initData$1,
 * 1 calls ignoreDialogChoice, 2 calls ignoreTopicChoice, and any other code calls
 * ignoreCloseChoice.
 */
package com.tornerex.brileren.ui.graffiti.release;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class ReleaseDialogActionListener implements HisignDialogAction.ActionListener {
    public final int callType;

    public ReleaseDialogActionListener(int callType) {
        this.callType = callType;
    }

    @Override
    public void onClick(HisignDialog dialog, int index) {
        switch (callType) {
            case 0:
                ReleaseActivity$initData$1.onCancelAction(dialog, index);
                break;
            case 1:
                ReleaseActivity.ignoreDialogChoice(dialog, index);
                break;
            case 2:
                ReleaseActivity.ignoreTopicChoice(dialog, index);
                break;
            default:
                ReleaseActivity.ignoreCloseChoice(dialog, index);
                break;
        }
    }
}
