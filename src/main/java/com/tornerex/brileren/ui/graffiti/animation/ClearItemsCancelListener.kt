/*
 * Handles the cancel button of the clear-items dialog by closing the dialog and leaving the frame
 * items as they are.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 清空按钮的监听事件
 * 取消按钮
 */
class ClearItemsCancelListener : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
    }
}
