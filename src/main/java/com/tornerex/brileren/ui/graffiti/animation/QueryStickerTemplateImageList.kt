/*
 * Switches to the main dispatcher before loading, so the dialog flag is written on the main
 * thread. It suspends until the request and its handling finish.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GraffitiAnimationViewModel.queryStickerTemplateImageList(
    isShowDialog: Boolean,
    model: BaseViewModel,
    param: TemplateImageListRequest
) {
    withContext(Dispatchers.Main) {
        loadStickerTemplateImageList(isShowDialog, model, param)
    }
}
