/*
 * Wraps verifyPhoneAndHandle with an optional loading dialog: it sets showDialog before the
 * IO-dispatched call and clears it in finally, so the flag drops on both success and failure.
 * Exceptions other than host-resolution failures are posted as errorMessage and a failed
 * VerifyPhoneCallback.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.VerifyPhoneAvailableRequest
import com.android.ddat.login.callback.VerifyPhoneCallback
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.verifyPhoneCanBindAndSendSmsRequest(
    isShowDialog: Boolean, model: BaseViewModel, viewModel: LoginViewModel, request: VerifyPhoneAvailableRequest, sendSms: Boolean, phone: String
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            verifyPhoneAndHandle(model, viewModel, request, sendSms, phone)
        }
    } catch (e: Throwable) {
        // Matches on the message text; a null message turns into the string "null" here, which
        // does not match.
        if (e.message.toString().contains("Unable to resolve host")) {
            // host lookup failures are not reported to the user
            e.message
        } else {
            viewModel.errorMessage.value = e.message
            viewModel._verifyPhoneResult.value = VerifyPhoneCallback(false, e.message ?: "")
        }
    } finally {
        if (isShowDialog) model.showDialog.value = false
    }
}
