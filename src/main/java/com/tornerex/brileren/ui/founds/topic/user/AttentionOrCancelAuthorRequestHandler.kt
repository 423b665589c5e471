/*
 * Runs the follow or unfollow author call as a suspend step and passes along the list position so
 * the result can be tied to the item that was acted on. When isShowDialog is true, the loading
 * dialog flag is set before the call and cleared in finally, even on error or cancellation.
 */
package com.tornerex.brileren.ui.founds.topic.user

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 关注或取消关注作者请求处理器
 *
 */
class AttentionOrCancelAuthorRequestHandler(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: TopicUserViewModel,
    private val request: AttentionOrCancelAuthorRequest,
    private val position: Int,
) {

    /**
     * Must be called from a coroutine; the dialog flag is set on the caller's context before
     * switching to IO.
     */
    suspend fun run() {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                // The call runs on the IO dispatcher and carries the position through; any
                // Throwable it raises, other than cancellation, has its message posted as
                // errorMessage.
                attentionOrCancelAuthorCall(model, viewModel, request, viewModel, viewModel,position)
            }
        } catch (e: Throwable) {
            // Rethrowing cancellation lets a cancelled scope end normally instead of turning the
            // cancel into an error message.
            if (e is CancellationException) throw e
            if (e.message.toString().contains("Unable to resolve host")) {
                viewModel.errorMessage.value = e.message
            } else {
                viewModel.errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
