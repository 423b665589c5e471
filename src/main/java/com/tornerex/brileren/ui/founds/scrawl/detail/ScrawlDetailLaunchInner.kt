/*
 * Runs the scrawl detail request on the IO dispatcher, optionally raising the dialog flag for its
 * duration, and sorts any thrown error into noNetworkMessage or errorMessage.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scrawlDetailLaunchInner(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel,
    request: ScrawlDetailRequest?
) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            scrawlDetailWork(model, viewModel, request, viewModel, viewModel)
        }
    } catch (e: Throwable) {
        // A message containing "Unable to resolve host" goes to noNetworkMessage; any other,
        // including a null message, goes to errorMessage.
        if (e.message.toString().contains("Unable to resolve host")) viewModel.noNetworkMessage.value =
            e.message else viewModel.errorMessage.value = e.message
    } finally {
        // In finally so the dialog flag is cleared after success and failure alike.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
