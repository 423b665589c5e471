/*
 * Fetches scrawl detail on Dispatchers.IO and applies it on the main thread, inside the loading
 * dialog when asked. scrawlDetailLaunch shows the dialog, runs scrawlDetailWork and turns thrown
 * errors into errorMessage. scrawlDetailWork calls the repository and passes the reply to
 * scrawlDetailResponse, with scrawlDetailState as the target ViewModel.
 */
package com.tornerex.brileren.ui.personal.message

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageDetailViewModel.scrawlDetailLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel,
    req: ScrawlDetailRequest,
    viewModel: MessageDetailViewModel
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            scrawlDetailWork(
                baseViewModel,
                context,
                repository,
                req,
                messageState,
                scrawlDetailState
            )
        }
    } catch (e: Throwable) {
        // Either branch stores the raw e.message, possibly null, so an unresolved host is shown
        // the same way as any other error.
        if (e.message.toString()
                .contains("Unable to resolve host")
        ) viewModel.errorMessage.value =
            e.message else viewModel.errorMessage.value =
            e.message
    } finally {
        // Runs on success, failure or cancellation, so a dialog opened above is always closed.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}

/**
 * Sends the request on the caller's (IO) dispatcher and hands the reply to scrawlDetailResponse on the main
 * thread, where it sets the LiveData.
 */
private suspend fun scrawlDetailWork(
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    req: ScrawlDetailRequest,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel
) {
    val response = repository.scrawlDetail(req)
    withContext(Dispatchers.Main) {
        scrawlDetailResponse(response, baseViewModel, scrawlDetailState)
    }
}
