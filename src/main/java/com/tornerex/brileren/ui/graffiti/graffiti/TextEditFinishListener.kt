/*
 * Dialog action that calls the fragment's textEditFinish; it ignores the dialog and index
 * arguments and does not dismiss the dialog itself.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction.ActionListener

class TextEditFinishListener(private val fragment: GraffitiFragment) : ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        fragment.textEditFinish()
    }
}
