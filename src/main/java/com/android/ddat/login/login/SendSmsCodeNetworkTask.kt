/*
 * Sends the SMS-code request through the login repository on the current dispatcher, then hands
 * the raw response to sendSmsCodeResult on the main thread.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.SendCodeRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseViewModel.sendSmsCodeNetworkTask(
    baseViewModel: BaseViewModel,
    loginViewModel: LoginViewModel,
    body: SendCodeRequestBody,
) {
    val response = loginViewModel.mLoginRepository.sendSMS(body)
    withContext(Dispatchers.Main) {
        sendSmsCodeResult(response, baseViewModel, loginViewModel)
    }
}
