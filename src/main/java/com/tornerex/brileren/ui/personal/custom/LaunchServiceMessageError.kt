/*
 * Runs the resend request on the IO dispatcher, optionally wrapped in model.showDialog, and turns
 * any failure other than cancellation into errorMessage.
 */
package com.tornerex.brileren.ui.personal.custom

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ServiceMessageRequestBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchServiceMessageError(
    isShowDialog: Boolean, model: BaseViewModel, viewModel: CustomViewModel,
    req: ServiceMessageRequestBody, position: Int
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            viewModel.requestServiceMessageError(model, req, position)
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of being shown as an error.
        throw e
    } catch (e: Throwable) {
        // Any other Throwable ends up as errorMessage. Its message may be null.
        if (e.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value = e.message
        } else {
            viewModel.errorMessage.value = e.message
        }
    } finally {
        // Runs on success, failure and cancellation alike, so a dialog shown above is always
        // cleared.
        if (isShowDialog) model.showDialog.value = false
    }
}
