/*
 * Runs a guide query off the main thread and can show the shared loading dialog while it runs.
 * guideQueryLaunch toggles showDialog, moves to Dispatchers.IO for guideQueryWork and reports any
 * thrown error through errorMessage. guideQueryWork fetches from the repository and returns to the
 * main thread so guideQueryResponse can set LiveData.
 */
package com.tornerex.brileren.ui.personal.message

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageDetailViewModel.guideQueryLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel,
    req: GuideTypeRequest,
    viewModel: MessageDetailViewModel
) {
    // showDialog is set directly, so the caller must be on the main thread, which viewModelScope
    // provides.
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            guideQueryWork(
                baseViewModel,
                context,
                repository,
                req,
                messageState,
                scrawlDetailState
            )
        }
    } catch (e: Throwable) {
        // Both branches store e.message, which may be null, so a host lookup failure reaches the
        // UI the same way as any other exception.
        if (e.message.toString()
                .contains("Unable to resolve host")
        ) viewModel.errorMessage.value =
            e.message else viewModel.errorMessage.value =
            e.message
    } finally {
        // finally hides the dialog after success, error or cancellation alike.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}

/**
 * Sends the request on the caller's (IO) dispatcher and hands the reply to guideQueryResponse on the main
 * thread, where it sets the LiveData.
 */
private suspend fun guideQueryWork(
    baseViewModel: BaseViewModel,
    context: CoroutineContext?,
    repository: MessageDetailRepository,
    req: GuideTypeRequest,
    messageState: MessageDetailViewModel,
    scrawlDetailState: MessageDetailViewModel
) {
    val response = repository.guideQuery(req)
    withContext(Dispatchers.Main) {
        guideQueryResponse(response, baseViewModel, messageState)
    }
}
