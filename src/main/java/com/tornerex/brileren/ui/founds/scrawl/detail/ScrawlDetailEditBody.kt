/*
 * Runs a scrawl detail edit on the IO dispatcher and routes any failure to the view model. When
 * isShowDialog is true, the loading dialog is shown before the try and hidden in finally, so it
 * closes whether the work succeeds or throws. ScrawlDetailEditWork receives the same view model in
 * three argument slots.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScrawlDetailEditBody(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ScrawlDetailV2ViewModel,
    private val request: ScrawlDetailRequest,
) {
    suspend fun run() {
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                ScrawlDetailEditWork(
                    baseViewModel,
                    viewModel,
                    request,
                    viewModel,
                    viewModel
                ).run()
            }
        } catch (e: Throwable) {
            // A message containing the host-resolution text goes to noNetworkMessage. Every other
            // throwable goes to errorMessage, including one with a null message, which toString
            // turns into "null".
            if (e.message.toString().contains("Unable to resolve host")) {
                viewModel.noNetworkMessage.value = e.message
            } else {
                viewModel.errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                baseViewModel.showDialog.value = false
            }
        }
    }
}
