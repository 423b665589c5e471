/*
 * Loads the cached image list on the IO dispatcher, showing the view model's loading dialog first
 * when isShowDialog is true, and swallows any error the load throws.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCacheImageList(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: GraffitiAnimationViewModel,
    stickerRequest: TemplateImageListRequest,
    dir: String
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            fetchCacheImageList(baseViewModel, viewModel, stickerRequest, dir)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            e.message
        }
    } finally {
        // Runs after both success and failure, so a dialog shown at the start is hidden again.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
