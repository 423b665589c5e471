package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GraffitiAnimationViewModel.loadStickerTemplateImageList(
    isShowDialog: Boolean,
    model: BaseViewModel,
    param: TemplateImageListRequest
) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    // Any exception from the request ends here and never reaches the caller; state stays as
    // before.
    runCatching {
        withContext(Dispatchers.IO) {
            requestStickerTemplateImageList(model, param)
        }
    }.onFailure {
        it.message.toString().let {
            if (it.contains("Unable to resolve host")) {

            } else {

            }
        }
    }.also {
        // Runs after success or failure, so a dialog shown above is always hidden again.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }

}
