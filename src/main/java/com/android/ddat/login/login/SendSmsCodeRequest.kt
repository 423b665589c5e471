package com.android.ddat.login.login

import com.android.ddat.api.request.SendCodeRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.sendSmsCodeRequest(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: LoginViewModel,
    body: SendCodeRequestBody
) {
    // Switches to the main dispatcher before calling sendSmsCodeWithDialog, whatever dispatcher the
    // caller runs on.
    withContext(Dispatchers.Main) {
        sendSmsCodeWithDialog(isShowDialog, model, viewModel, body)
    }
}
