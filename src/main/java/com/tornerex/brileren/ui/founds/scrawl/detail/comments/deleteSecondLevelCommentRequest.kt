package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteSecondLevelCommentRequest(
    baseViewModel: BaseViewModel,
    viewModel: ScrawlCommentsViewModel,
    request: IdRequest,
    firstLevelCommentId: String,
    secondLevelCommentId: String
) {
    // The repository call runs on the caller's dispatcher; the response is handled on Main because
    // the handler writes view-model values.
    val response = viewModel.mRepo.removeSecondComment(request)
    withContext(Dispatchers.Main) {
        handleSecondLevelCommentDeleteResponse(
            response,
            baseViewModel,
            viewModel,
            firstLevelCommentId,
            secondLevelCommentId
        )
    }
}
