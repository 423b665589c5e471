/*
 * Handles the confirm button of the exit prompt: it closes the dialog, deletes the draft under the
 * app cache directory, and then finishes the activity.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 动态涂鸦
 * 退出提示
 * 确认按钮的监听器：删除草稿并退出
 */
class ExitTipsConfirmListener(private val activity: GraffitiAnimationActivity) :
    HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
        // The draft is deleted before finish is called, so the request is made while the activity
        // and its view model are still in use.
        activity.mViewModel.deleteDraft("${activity.cacheDir.absolutePath}")
        activity.finish()
    }
}
