/*
 * Handles the overwrite choice when saving locally by passing the previously loaded entity from
 * the view model to saveLocalOrRelease, so the old record is reused.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 保存到本地时，覆盖老数据的函数
 */
class SaveLocalOverwriteListener(
    private val activity: GraffitiAnimationActivity,
    private val isSaveGallery: Boolean,
    private val inputScrawlName: String?,
    private val isTemplate: Boolean
) :
    HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        // oldGraffitiEntity must be set before this fires, or !! throws a NullPointerException; a
        // null name is passed on as "null".
        activity.saveLocalOrRelease(
            isSaveGallery,
            false,
            inputScrawlName.toString(),
            activity.mViewModel.oldGraffitiEntity!!,
            isTemplate
        )
    }
}
