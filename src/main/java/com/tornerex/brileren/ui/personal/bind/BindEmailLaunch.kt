/*
 * Brackets the bind-email request with the optional showDialog flag: it is raised before the IO
 * work starts and lowered in finally, so success, failure and cancellation all clear it. The catch
 * block runs back on the caller's dispatcher once withContext has rethrown.
 */
package com.tornerex.brileren.ui.personal.bind

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.BindEmailRequest

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the bind-email request on Dispatchers.IO. Any thrown error other than cancellation
 * becomes its message in errorMessage.
 */
suspend fun BindViewModel.bindEmailLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: BindViewModel,
    request: BindEmailRequest
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            bindEmailRequest(model, viewModel, request)
        }
    } catch (e: Throwable) {
        // Cancellation has to propagate, or the calling scope could not stop this work.
        if (e is CancellationException) throw e
        // A null message becomes the text "null" here only for the check, so the check cannot
        // throw, and errorMessage then receives null.
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        if (isShowDialog) model.showDialog.value = false
    }
}
