/*
 * Wraps one give-like call in an optional loading dialog and error handling. It runs
 * DynamicGiveLikeContextHandler on the IO dispatcher and turns a thrown failure into an error
 * message and a failed GiveLikeResponse.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import com.tornerex.brileren.data.bean.response.GiveLikeResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicGiveLikeRequestHandler(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
    private val requestBody: DynamicGiveLikeRequestBody,
    private val likeRequestBody: DynamicGiveLikeRequestBody,
    private val flagRequestBody: DynamicGiveLikeRequestBody
) {
    suspend fun handle() {
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                // The first two bodies are swapped by position, so the request actually sent is
                // likeRequestBody. The response handler then receives requestBody and
                // flagRequestBody.
                DynamicGiveLikeContextHandler(
                    baseViewModel,
                    viewModel,
                    likeRequestBody,
                    requestBody,
                    flagRequestBody
                ).handle()
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation ends the coroutine instead of being reported as an
            // error.
            throw e
        } catch (e: Throwable) {
            // A host resolution failure posts neither an error nor a give-like result. For other
            // failures, a requestBody flag of "2" gives isGiveLike true, and any other flag gives
            // false.
            if (e.message.toString().contains("Unable to resolve host")) {
                //域名解析失败时不提示错误
                e.message
            } else {
                viewModel.errorMessage.value = e.message
                viewModel._giveLikeResult.value = GiveLikeResponse(
                    isAndroidSuccess = false,
                    isGiveLike = requestBody.giveLikeFlag == "2"
                )
            }
        } finally {
            // This runs on success, failure and cancellation, so a dialog shown above is hidden
            // again.
            if (isShowDialog) {
                baseViewModel.showDialog.value = false
            }
        }
    }
}
