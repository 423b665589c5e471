/*
 * Handles the confirm button shown when switching the pixel size: it clears the current items,
 * then shows the list of pixel sizes to choose from.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 动态涂鸦切换像素尺寸时
 * 确认按钮的监听事件
 */
class PixelSizeConfirmListener(private val activity: GraffitiAnimationActivity) :
    HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        // Items are cleared first, so frames of the old size are gone before a new size is picked.
        activity.clearItems()
        activity.showPixelSizeChooseList()
    }
}
