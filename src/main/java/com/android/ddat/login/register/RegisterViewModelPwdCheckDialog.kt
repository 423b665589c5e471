/*
 * Runs the password-check request with an optional loading flag. The flag on model.showDialog is
 * raised in the caller's context, the request runs on the IO dispatcher, any thrown error's
 * message is put into pwdCheckError, and finally clears the flag.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterViewModel.pwdCheckDialog(
    isShowDialog: Boolean,
    model: BaseViewModel,
    password: String,
) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            pwdCheckRequest(model, password)
        }
    } catch (error: Throwable) {
        if (error.message.toString().contains("Unable to resolve host")) {
            pwdCheckError.value = error.message
        } else {
            pwdCheckError.value = error.message
        }
    } finally {
        // The flag is cleared in finally so it drops on success and on failure alike.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
