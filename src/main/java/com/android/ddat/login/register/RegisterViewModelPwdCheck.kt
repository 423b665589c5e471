/*
 * Switches to the main dispatcher and runs pwdCheckDialog there, so the password check can be
 * started from any coroutine context.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterViewModel.pwdCheck(
    isShowDialog: Boolean,
    model: BaseViewModel,
    password: String,
) {
    withContext(Dispatchers.Main) {
        pwdCheckDialog(isShowDialog, model, password)
    }
}
