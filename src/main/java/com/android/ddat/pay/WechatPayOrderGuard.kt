/*
 * Runs the WeChat order request on the IO dispatcher and wraps it in an optional loading-dialog
 * flag. Any Throwable it throws becomes the charge view model's error message.
 */
package com.android.ddat.pay

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun wechatPayOrderGuard(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: ChargeViewModel,
    goodId: String,
    appId: String
) {
    if (isShowDialog) {
        baseViewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            wechatPayOrderRequest(
                goodId = goodId,
                appId = appId,
                baseViewModel = baseViewModel,
                viewModel = viewModel
            )
        }
    } catch (throwable: Throwable) {

        // Host-resolution failures and all other failures both show the raw exception message,
        // which can be null.
        if (throwable.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value =
                throwable.message
        } else {
            viewModel.errorMessage.value =
                throwable.message
        }
    } finally {
        // The dialog is cleared in finally, so it is hidden even when the request throws.
        if (isShowDialog) {
            baseViewModel.showDialog.value = false
        }
    }
}
