/*
 * Runs a WeChatLoginJob on the IO dispatcher behind an optional progress dialog. Unlike the SMS
 * path, a caught error that is not a host-resolution failure only sets errorMessage and leaves the
 * send flag untouched.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.WeChatLoginRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseViewModel.weChatLoginWithDialog(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    loginViewModel: LoginViewModel,
    request: WeChatLoginRequest,
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            WeChatLoginJob(
                baseViewModel,
                loginViewModel,
                request
            ).run()
        }
    } catch (e: Throwable) {
        // Host resolution failures are not shown to the user
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            loginViewModel.errorMessage.value = e.message
        }
    } finally {
        // The dialog flag is cleared whatever the job's outcome, pairing with the flag set before
        // the try.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
