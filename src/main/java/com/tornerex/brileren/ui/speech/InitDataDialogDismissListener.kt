/*
 * Action listener that closes the dialog it belongs to when clicked.
 */
package com.tornerex.brileren.ui.speech

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

internal class InitDataDialogDismissListener : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, which: Int) {
        // Ignores which button was pressed; a null dialog does nothing.
        dialog?.dismiss()
    }
}
