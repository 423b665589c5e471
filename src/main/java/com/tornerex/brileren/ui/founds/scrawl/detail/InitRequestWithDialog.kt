/*
 * Wraps scrawl response handling in an optional loading dialog and error capture. Handling runs
 * through IO and then main, and the dialog flag is cleared in finally.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun initRequestWithDialog(
    isShowDialog: Boolean,
    viewModel: BaseViewModel,
    response: Response<*>,
    scrawl: ScrawlDetailV2ViewModel,
) {
    if (isShowDialog) {
        viewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            initRequestOnMain(viewModel, response, scrawl)
        }

    } catch (it: Throwable) {
        // Cancellation is rethrown so that it propagates, and any other throwable becomes the
        // scrawl error message.
        if (it is CancellationException) throw it
        scrawl.errorMessage.value = it.message
    } finally {
        if (isShowDialog) {
            viewModel.showDialog.value = false
        }
    }
}
