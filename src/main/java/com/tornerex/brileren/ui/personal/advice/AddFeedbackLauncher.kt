/*
 * Wraps the add-feedback request in an optional loading-dialog toggle and runs it off the calling
 * thread. Any failure other than cancellation ends up as text in the AdviceViewModel's
 * errorMessage instead of being thrown.
 */
package com.tornerex.brileren.ui.personal.advice

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddFeedbackRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the request on Dispatchers.IO. Any Throwable other than cancellation is reported through
 * errorMessage instead of propagating.
 */
suspend fun launchAddFeedback(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: AdviceViewModel,
    requestBody: AddFeedbackRequest,
) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        // The request runs on the IO dispatcher, and the suspend call resumes on the caller's
        // context afterward.
        withContext(Dispatchers.IO) {
            viewModel.requestAddFeedback(model, viewModel, requestBody)
        }
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working instead of reporting it as an error.
        throw e
    } catch (e: Throwable) {
        e.message.toString()
            .run {
                if (contains("Unable to resolve host")) {
                    viewModel.errorMessage.value = e.message
                } else {
                    viewModel.errorMessage.value = e.message
                }
            }
    } finally {
        // This runs on success, failure and cancellation alike, so a dialog shown above is hidden
        // again.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
