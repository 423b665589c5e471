/*
 * Posts the registration body through mRepository, then passes the response, the base model and
 * this view model to registerResponse on the main dispatcher; exceptions from the call reach the
 * caller.
 */
package com.android.ddat.login.register

import com.android.ddat.api.request.RegisterBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterViewModel.registerRequest(
    model: BaseViewModel,
    body: RegisterBody,
) {
    val response = mRepository.register(body)
    withContext(Dispatchers.Main) {
        registerResponse(response, model, this@registerRequest)
    }
}
