/*
 * Binds a phone number through LoginViewModel, optionally wrapping the call in a loading dialog on
 * the BaseViewModel. The dialog flag is set and cleared on Main, the request runs on IO, and most
 * thrown errors have their message written to errorMessage.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.BindingPhoneRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 绑定手机号
 * @param switch 开关
 * @param viewModel ViewModel
 * @param request 请求参数
 */
suspend fun bindPhone(switch: Boolean, model: BaseViewModel, viewModel :LoginViewModel, request: BindingPhoneRequest) {
    withContext(Dispatchers.Main) {
        if (switch)
            model.showDialog.value = true
        try {
            // The request runs off Main, and anything it throws comes back here to the Main-side
            // catch.
            withContext(Dispatchers.IO) {
                viewModel.sendBindPhoneRequest(model, request)
            }
        } catch (e: Throwable) {
            // A null message becomes the text "null", so it never matches and errorMessage is set
            // to null.
            if (e.message.toString().contains("Unable to resolve host")) {
                // unreachable host: no error message is shown
                e.message
            } else {
                viewModel.errorMessage.value = e.message
            }
        } finally {
            // Runs after success or failure, so a dialog opened above is always cleared.
            if (switch)
                model.showDialog.value = false
        }
    }
}
