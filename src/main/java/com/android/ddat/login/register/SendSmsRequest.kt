/*
 * Calls the repository's sendSMS with the phone number, then passes the Retrofit response to
 * handleSmsResponse on the main dispatcher.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun RegisterViewModel.sendSmsRequest(model: BaseViewModel, phone: String) {
    val response: Response<*> =  mRepository.sendSMS(phone)
    withContext(Dispatchers.Main) {
        handleSmsResponse(response, model)
    }
}
