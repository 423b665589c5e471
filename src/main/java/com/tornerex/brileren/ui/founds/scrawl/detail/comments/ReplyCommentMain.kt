package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the reply request flow on the main dispatcher.
 */
suspend fun replyCommentMain(
    isShowDialog: Boolean,
    model: BaseViewModel,
    vm: ScrawlCommentsViewModel,
    body: AddSecondCommentRequestBody,
    firstLevelCommentId: String,
    secondLevelCommentId: String
) = withContext(Dispatchers.Main) {
    // Switching to Main first means the dialog flag and error message are set on the main thread,
    // whatever dispatcher the caller uses.
    replyCommentDialog(isShowDialog, model, vm, body, firstLevelCommentId, secondLevelCommentId)
}
