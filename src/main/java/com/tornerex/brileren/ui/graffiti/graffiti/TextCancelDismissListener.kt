/*
 * Dialog action that only closes the dialog it was clicked in.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

class TextCancelDismissListener() :
    HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, which: Int) {
        // Does nothing when the dialog is null.
        dialog?.dismiss()
    }
}
