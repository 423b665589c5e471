package com.tornerex.brileren.ui.personal.message

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.MarkIdRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Raises the dialog flag, runs the deletion on the IO dispatcher, and lowers the flag in finally,
 * so it drops on success and on failure.
 */
suspend fun MessageDetailViewModel.deleteMessageLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel,
    req: MarkIdRequest,
    viewModel: MessageDetailViewModel
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            deleteMessageWork(
                baseViewModel,
                context,
                repository,
                req,
                messageState,
                scrawlDetailState
            )
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // Any other Throwable from the work is reported through errorMessage as its raw message,
        // which may be null.
        if (e.message.toString()
                .contains("Unable to resolve host")
        ) viewModel.errorMessage.value =
            e.message else viewModel.errorMessage.value =
            e.message
    } finally {
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}

/**
 * Sends the request on the caller's (IO) dispatcher and hands the reply to deleteMessageResponse on the main
 * thread, where it sets the LiveData.
 */
private suspend fun deleteMessageWork(
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    req: MarkIdRequest,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel
) {
    val response = repository.deleteMessage(req)
    withContext(Dispatchers.Main) {
        deleteMessageResponse(response, baseViewModel, messageState)
    }
}
