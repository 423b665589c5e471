/*
 * Handles the cancel button of the exit prompt on the animated graffiti screen by only closing the
 * dialog, so the screen stays open.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 动态涂鸦动画界面，返回操作时
 * 取消按钮事件监听器
 */
class ExitTipsCancelListener : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
    }

}
