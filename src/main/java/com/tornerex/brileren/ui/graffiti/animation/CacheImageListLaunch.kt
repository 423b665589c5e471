/*
 * Hops to the main thread and passes every argument unchanged to loadCacheImageList, so a caller
 * on any dispatcher can start the image-list load with its optional loading dialog.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cacheImageListLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: GraffitiAnimationViewModel,
    stickerRequest: TemplateImageListRequest,
    dir: String
) {
    withContext(Dispatchers.Main) {
        loadCacheImageList(isShowDialog, baseViewModel, viewModel, stickerRequest, dir)
    }
}
