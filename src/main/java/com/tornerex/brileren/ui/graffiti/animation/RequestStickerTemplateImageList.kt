/*
 * Calls the repository on the caller's dispatcher, which is IO when reached from
 * loadStickerTemplateImageList. It then moves to Main to hand the response to
 * handleStickerTemplateResponse, which updates LiveData.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GraffitiAnimationViewModel.requestStickerTemplateImageList(
    model: BaseViewModel,
    param: TemplateImageListRequest
) = mRepository.templateImageList(param).let { httpResponse ->
    withContext(Dispatchers.Main) {
        handleStickerTemplateResponse(httpResponse, model)
    }
}
