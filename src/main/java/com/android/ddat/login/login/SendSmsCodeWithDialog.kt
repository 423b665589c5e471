/*
 * Wraps the SMS-code send in an optional progress dialog. The request runs on the IO dispatcher,
 * and any thrown error other than a host-resolution failure sets errorMessage and sets the send
 * flag false.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.SendCodeRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseViewModel.sendSmsCodeWithDialog(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    loginViewModel: LoginViewModel,
    body: SendCodeRequestBody,
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            sendSmsCodeNetworkTask(baseViewModel, loginViewModel, body)
        }
    } catch (e: Throwable) {
        // Host resolution failures are not shown to the user
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            loginViewModel.errorMessage.value = e.message
            loginViewModel._smsSendResult.value = false
        }
    } finally {
        // The dialog flag is cleared here on success and on failure, matching the flag set above.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
