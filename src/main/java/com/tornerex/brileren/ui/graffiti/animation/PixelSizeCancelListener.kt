/*
 * Handles the cancel button shown when switching the pixel size by only closing the dialog, so the
 * current items and size stay as they are.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 动态涂鸦切换像素尺寸时
 * 取消按钮的监听事件
 */
class PixelSizeCancelListener : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
    }
}
