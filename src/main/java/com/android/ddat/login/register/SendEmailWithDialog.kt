/*
 * Runs sendEmailRequest on IO behind an optional loading dialog and clears the dialog in finally,
 * whatever the outcome; a thrown error's message is shown through errorMessage.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendEmailWithDialog(isShowDialog: Boolean, baseModel: BaseViewModel, viewModel: RegisterViewModel, email: String) {
    if (isShowDialog) {
        baseModel.showDialog.value = true
    }
    try {
        // sendEmailRequest switches back to main for the response itself, so this IO block covers
        // only the network call.
        withContext(Dispatchers.IO) {
            sendEmailRequest(baseModel, viewModel, email)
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
