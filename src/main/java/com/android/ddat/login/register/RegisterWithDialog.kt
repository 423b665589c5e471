/*
 * Wraps registerRequest in an optional loading dialog that is set before the call and cleared in
 * finally, so it closes after success or failure; a thrown error's message becomes errorMessage.
 */
package com.android.ddat.login.register

import com.android.ddat.api.request.RegisterBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun registerWithDialog(isShowDialog: Boolean, baseModel: BaseViewModel, viewModel: RegisterViewModel, req: RegisterBody) {
    if (isShowDialog) {
        baseModel.showDialog.value = true
    }
    try {
        // Only the request moves to IO; the flag writes stay on the caller's dispatcher.
        withContext(Dispatchers.IO) {
            viewModel.registerRequest(baseModel, req)
        }
    } catch (e: Throwable) {
        viewModel.errorMessage.value =
            if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                e.message
            }
    } finally {
        if (isShowDialog) {
            baseModel.showDialog.value = false
        }
    }
}
