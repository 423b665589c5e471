/*
 * Dialog action listener that dismisses the clicked dialog whatever the action index; a null
 * dialog is ignored.
 */
package com.android.ddat.device.ui.detail

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

class GuideDismissListener : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
    }
}
