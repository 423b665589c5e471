/*
 * Runs the password-change request on the IO dispatcher, optionally wrapping it in the model's
 * loading dialog.
 */
package com.tornerex.brileren.ui.personal.changepwd

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ChangePwdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchChangePwd(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: ChangePwdViewModel,
    req: ChangePwdRequest,
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            viewModel.changePwdRequest(model, viewModel, req)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value = e.message
        } else {
            viewModel.errorMessage.value = e.message
        }
    } finally {
        // Placed in finally so the dialog closes on both success and failure.
        if (isShowDialog) model.showDialog.value = false
    }
}
