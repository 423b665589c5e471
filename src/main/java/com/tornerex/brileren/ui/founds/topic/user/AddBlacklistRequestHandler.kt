/*
 * Runs the add-to-blacklist network call as a suspend step and can wrap it in the base view
 * model's loading dialog flag. When isShowDialog is true, the flag is raised before the call and
 * cleared in finally, so it resets whether the call returns, throws or is cancelled.
 */
package com.tornerex.brileren.ui.founds.topic.user

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加入黑名单请求处理器
 *
 */
class AddBlacklistRequestHandler(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: TopicUserViewModel,
    private val request: AddBlacklistRequest
) {

    suspend fun run() {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            // The call runs on the IO dispatcher; any Throwable it raises, other than cancellation,
            // has its message posted as errorMessage.
            withContext(Dispatchers.IO) {
                addBlacklistCall(model, viewModel, request, viewModel, viewModel)
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown rather than posted, so a cancelled scope stops normally and
            // no error message is shown for it.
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
