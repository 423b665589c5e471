package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteFirstLevelCommentOnMain(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: ScrawlCommentsViewModel,
    request: IdRequest,
    commentId: String
) {
    // Wraps the call on Main so the dialog flag and error value are written from the main thread;
    // the IO switch happens inside.
    withContext(Dispatchers.Main) {
        deleteFirstLevelCommentWithDialog(
            isShowDialog,
            baseViewModel,
            viewModel,
            request,
            commentId
        )
    }
}
