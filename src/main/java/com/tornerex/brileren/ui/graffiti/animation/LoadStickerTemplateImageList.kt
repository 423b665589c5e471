/*
 * Runs the sticker template request on IO and can wrap it in a loading dialog. The also block
 * clears the dialog on both success and failure, and cancellation is rethrown only after that.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GraffitiAnimationViewModel.loadStickerTemplateImageList(
    isShowDialog: Boolean,
    model: BaseViewModel,
    param: TemplateImageListRequest
) {
    if (isShowDialog) {
        // Set before the request starts, so callers must be on Main, as
        // queryStickerTemplateImageList ensures.
        model.showDialog.value = true
    }
    // Any exception from the request other than cancellation is logged here and never reaches
    // the caller; state stays as before.
    runCatching {
        withContext(Dispatchers.IO) {
            requestStickerTemplateImageList(model, param)
        }
    }.onFailure {
        if (it !is CancellationException) Log.w("GraffitiAnimation", "Sticker template request failed", it)
        it.message.toString().let {
            if (it.contains("Unable to resolve host")) {

            } else {

            }
        }
    }.also {
        // Because also sees every outcome, the dialog closes even when the request is cancelled.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }.onFailure {
        // Rethrowing here, after the dialog flag is reset, lets cancellation reach the caller's
        // coroutine.
        if (it is CancellationException) throw it
    }

}
