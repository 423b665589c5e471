package com.tornerex.brileren.ui.personal.message

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.MessagePaggingRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Raises the dialog flag when asked, loads one page on the IO dispatcher, and lowers the flag in
 * finally, so it drops on success and on failure.
 */
suspend fun MessageDetailViewModel.messagePageLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel,
    req: MessagePaggingRequest,
    viewModel: MessageDetailViewModel
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            messagePageWork(
                baseViewModel,
                context,
                repository,
                req,
                messageState,
                scrawlDetailState
            )
        }
    } catch (e: Throwable) {
        // An unreachable host goes to noNetworkMessage, which the screen shows as its no-network
        // view; anything else to errorMessage.
        if (e.message.toString()
                .contains("Unable to resolve host")
        ) viewModel.noNetworkMessage.value =
            e.message else viewModel.errorMessage.value =
            e.message
    } finally {
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}

/**
 * Sends the request on the caller's (IO) dispatcher and hands the reply to messagePageResponse on the
 * main thread, where it sets the LiveData.
 */
private suspend fun messagePageWork(
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    req: MessagePaggingRequest,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel
) {
    val response = repository.messagePage(req)
    withContext(Dispatchers.Main) {
        messagePageResponse(response, baseViewModel, messageState)
    }
}
