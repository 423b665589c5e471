/*
 * Dialog action that dismisses the dialog when one is passed, then calls the fragment's
 * textEditCancel.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction.ActionListener

class TextEditCancelListener(private val fragment: GraffitiFragment) : ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
        fragment.textEditCancel()
    }
}
