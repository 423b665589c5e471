/*
 * Requests the template image list from the repository on the calling dispatcher, then hands the
 * response to handleCacheImageResponse on the main thread, so only the handling runs there.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchCacheImageList(
    baseViewModel: BaseViewModel,
    viewModel: GraffitiAnimationViewModel,
    stickerRequest: TemplateImageListRequest,
    dir: String
) {
    val response = viewModel.mRepository.templateImageList(stickerRequest)
    withContext(Dispatchers.Main) {
        handleCacheImageResponse(
            response, baseViewModel, viewModel, dir
        )
    }
}
