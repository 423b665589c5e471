/*
 * Action listener that closes the dialog it belongs to when clicked.
 */
package com.tornerex.brileren.ui.speech

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

internal class ShowGuideDialogDismissListener : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, which: Int) {
        // Any button index dismisses; a null dialog is skipped.
        dialog?.dismiss()
    }

}
