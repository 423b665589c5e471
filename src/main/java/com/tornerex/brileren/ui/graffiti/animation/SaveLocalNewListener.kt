/*
 * Handles the save-as-copy choice when saving locally by calling saveLocalOrRelease with a new,
 * empty GraffitiEntity instead of the loaded one.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction

/**
 * 保存到本地时，保存副本的函数
 */
class SaveLocalNewListener(
    private val activity: GraffitiAnimationActivity,
    private val isSaveGallery: Boolean,
    private val inputScrawlName: String?,
    private val isTemplate: Boolean
) : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        // The second argument is always false; a null name reaches saveLocalOrRelease as the text
        // "null" because toString is called on it.
        activity.saveLocalOrRelease(
            isSaveGallery,
            false,
            inputScrawlName.toString(),
            GraffitiEntity(),
            isTemplate
        )
    }
}
