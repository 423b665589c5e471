/*
 * Handles the confirm button of the clear-items dialog by asking the activity to remove all frame
 * items.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 清空按钮的监听事件
 * 确认按钮
 */
class ClearItemsConfirmListener(private val activity: GraffitiAnimationActivity) :
    HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        // Only clearItems is called here; this listener does not dismiss the dialog itself.
        activity.clearItems()
    }
}
