/*
 * Wraps the delete request with an optional loading dialog, running it on IO and turning any
 * thrown error into the error message.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DeleteScrawlRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// switches to the main thread before showing the dialog and running the delete request
internal suspend fun launchDeleteScrawl(
    isShowDialog: Boolean, model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel, request: DeleteScrawlRequest,
    deleteRequest: DeleteScrawlRequest
) {
    withContext(Dispatchers.Main) {
        runDeleteScrawl(isShowDialog, model, viewModel, request, deleteRequest)
    }
}

private suspend fun runDeleteScrawl(
    isShowDialog: Boolean, model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel, request: DeleteScrawlRequest,
    deleteRequest: DeleteScrawlRequest
) {
    // showDialog is only touched when isShowDialog is true, both here and in finally.
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            fetchDeleteScrawl(model, viewModel, request, deleteRequest)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value = e.message
        } else {
            viewModel.errorMessage.value = e.message
        }
    } finally {
        // Runs after success or failure, so the dialog is hidden either way.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
