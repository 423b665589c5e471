package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the second-level comment and handles the response on the main dispatcher.
 */
suspend fun replyCommentIo(
    model: BaseViewModel,
    vm: ScrawlCommentsViewModel,
    body: AddSecondCommentRequestBody,
    firstLevelCommentId: String,
    secondLevelCommentId: String
) {
    val response = vm.mRepo.addSecondComment(body)
    // The result goes back to Main because it writes view-model values, while the request itself
    // stays on IO.
    withContext(Dispatchers.Main) {
        applyReplyResult(response, model, vm, vm, firstLevelCommentId, secondLevelCommentId)
    }
}
