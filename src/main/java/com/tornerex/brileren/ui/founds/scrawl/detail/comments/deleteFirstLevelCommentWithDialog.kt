package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteFirstLevelCommentWithDialog(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: ScrawlCommentsViewModel,
    request: IdRequest,
    commentId: String
) {
    if (isShowDialog) {
        baseViewModel.showDialog.value = true
    }
    try {
        // The request runs on the IO dispatcher, and this function resumes on the caller's
        // context, so the catch and finally writes happen there.
        withContext(Dispatchers.IO) {
            deleteFirstLevelCommentRequest(
                baseViewModel,
                viewModel,
                request,
                viewModel,
                viewModel,
                commentId
            )
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value = e.message
        } else {
            viewModel.errorMessage.value = e.message
        }
    } finally {
        //关闭dialog
        if (isShowDialog) {
            baseViewModel.showDialog.value = false
        }
    }
}
