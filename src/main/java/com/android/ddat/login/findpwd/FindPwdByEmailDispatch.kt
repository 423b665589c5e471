/*
 * Wraps the email password-reset request in the loading dialog: the dialog is shown first, the
 * request runs on the IO dispatcher, and any thrown error's message goes to errorMessage.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.request.FindPwdByEmailBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FindPasswordViewModel.findPwdByEmailDispatch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    findPasswordViewModel: FindPasswordViewModel,
    body: FindPwdByEmailBody
) {
    if (isShowDialog) {
        baseViewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            findPwdByEmailRequest(baseViewModel, findPasswordViewModel, body)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            findPasswordViewModel.errorMessage.value = (e.message)
        } else {
            findPasswordViewModel.errorMessage.value = (e.message)
        }
    } finally {
        // This sits in finally, so the dialog is cleared whether the request succeeds, throws or
        // is cancelled.
        if (isShowDialog) {
            baseViewModel.showDialog.value = false
        }
    }

}
