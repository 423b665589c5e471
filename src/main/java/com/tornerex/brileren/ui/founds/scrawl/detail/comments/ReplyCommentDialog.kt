package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the loading dialog while the reply is sent and reports any failure as an error message.
 */
suspend fun replyCommentDialog(
    isShowDialog: Boolean,
    model: BaseViewModel,
    vm: ScrawlCommentsViewModel,
    body: AddSecondCommentRequestBody,
    firstLevelCommentId: String,
    secondLevelCommentId: String
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        // Only the network call runs on IO, and anything it throws surfaces here as an error
        // message.
        withContext(Dispatchers.IO) {
            replyCommentIo(model, vm, body, firstLevelCommentId, secondLevelCommentId)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            vm.errorMessage.value = e.message
        } else {
            vm.errorMessage.value = e.message
        }
    } finally {
        // Hidden in finally, so the dialog closes on success, failure or cancellation alike.
        if (isShowDialog) model.showDialog.value = false
    }
}
