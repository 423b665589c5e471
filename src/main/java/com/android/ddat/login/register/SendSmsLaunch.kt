/*
 * Moves to the main dispatcher before calling sendSmsCatch, so its dialog-flag and errorMessage
 * writes run on the main thread.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterViewModel.sendSmsLaunch(isShowDialog: Boolean, model: BaseViewModel, phone: String) {
    withContext(Dispatchers.Main) {
        sendSmsCatch(isShowDialog, model,  phone)
    }
}
