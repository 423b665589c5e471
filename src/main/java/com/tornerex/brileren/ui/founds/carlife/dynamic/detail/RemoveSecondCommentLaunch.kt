/*
 * Wraps the remove-second-comment network call. run() optionally raises baseModel.showDialog and
 * forwards both IdRequests to removeSecondCommentCall on Dispatchers.IO. It lowers the flag in
 * finally, so it is reset after success, failure or cancellation.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveSecondCommentLaunch(
    private val isShowDialog: Boolean,
    private val baseModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
    private val request: IdRequest,
    private val request1: IdRequest
) {
    /**
     * Cancellation is rethrown so the calling coroutine stops. Every other Throwable's message,
     * possibly null, goes to viewModel.errorMessage.
     */
    suspend fun run() {
        if (isShowDialog)
            baseModel.showDialog.value = true
        try {
            withContext(Dispatchers.IO) {
                removeSecondCommentCall(baseModel, viewModel, request, viewModel, viewModel, request1)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (e.message.toString().contains("Unable to resolve host")) {
                viewModel.errorMessage.value = e.message
            } else {
                viewModel.errorMessage.value = e.message

            }
        } finally {
            if (isShowDialog)
                baseModel.showDialog.value = false
        }
    }


}
