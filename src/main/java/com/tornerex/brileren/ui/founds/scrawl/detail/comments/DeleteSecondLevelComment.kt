package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 功能模块: 删除二级评论
 */
suspend fun BaseViewModel.deleteSecondLevelComment(
    scope: ScrawlCommentsViewModel,
    req: IdRequest,
    firstLevelCommentId: String,
    secondLevelCommentId: String,
    isShowDialog: Boolean = true
) = withContext(Dispatchers.Main) {
    // Runs on Main so the showDialog and errorMessage writes happen on the main thread; only the
    // request itself moves to IO.
    deleteSecondLevelCommentIo(scope, req, firstLevelCommentId, secondLevelCommentId, isShowDialog)
}

private suspend fun BaseViewModel.deleteSecondLevelCommentIo(
    scope: ScrawlCommentsViewModel,
    req: IdRequest,
    firstLevelCommentId: String,
    secondLevelCommentId: String,
    isShowDialog: Boolean
) {
    if (isShowDialog) showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            scope.requestDeleteSecondLevelComment(scope, req, firstLevelCommentId, secondLevelCommentId)
        }
    } catch (e: Throwable) {
        // Any Throwable from the request, including cancellation, ends up as the error message.
        scope.errorMessage.value = e.message
    } finally {
        if (isShowDialog) showDialog.value = false
    }
}
