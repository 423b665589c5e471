/*
 * Dialog action that asks the given GraffitiFragment to delete its text.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

class TextCancelDeleteListener(private val graffitiFragment: GraffitiFragment) :
    HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, which: Int) {
        // The dialog and button index are ignored.
        graffitiFragment.onTextDelete()
    }
}
