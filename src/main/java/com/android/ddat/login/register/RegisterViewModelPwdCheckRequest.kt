/*
 * Sends the password as a PwdCheckRequestBody through mRepository, then passes the response to
 * handlePwdCheckResponse on the main dispatcher; exceptions from the call reach the caller.
 */
package com.android.ddat.login.register

import com.android.ddat.api.request.PwdCheckRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterViewModel.pwdCheckRequest(
    model: BaseViewModel,
    password: String,
) {
    val response = mRepository.pwdCheck(PwdCheckRequestBody(password))
    withContext(Dispatchers.Main) {
        handlePwdCheckResponse(response, model)
    }
}
