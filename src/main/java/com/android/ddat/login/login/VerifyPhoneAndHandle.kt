/*
 * Calls verifyPhoneAvailable on the repository on the caller's dispatcher, then passes the raw
 * response to verifyPhoneResultHandler on the main dispatcher, so its view model writes happen on
 * the main thread.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.VerifyPhoneAvailableRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.verifyPhoneAndHandle(
    model: BaseViewModel, viewModel: LoginViewModel, request: VerifyPhoneAvailableRequest, sendSms: Boolean, phone: String
): Unit? {
    val response = mRepository.verifyPhoneAvailable(request)
    return withContext(Dispatchers.Main) {
        verifyPhoneResultHandler(response, model, viewModel, sendSms, phone)
    }
}
