/*
 * Runs the SMS request on the IO dispatcher and turns any thrown error into errorMessage. When
 * asked, it sets the supplied model's dialog flag before the request and clears it afterwards.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterViewModel.sendSmsCatch(isShowDialog: Boolean, model: BaseViewModel, phone: String) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            sendSmsRequest(model, phone)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        // Clearing the flag in finally means the dialog still closes after a failure.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
