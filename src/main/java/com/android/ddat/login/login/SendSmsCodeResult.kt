/*
 * Maps a send-SMS response onto the login view model: a success body sets the send flag true,
 * while a failed body, a 401 status or an error body sets it false and fills errorMessage.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import java.net.HttpURLConnection
import retrofit2.Response

internal fun sendSmsCodeResult(
    response: Response<BaseResponse>,
    baseViewModel: BaseViewModel,
    loginViewModel: LoginViewModel,
): Unit? {
    // Returns null, and changes nothing, when a successful response has no body or a non-401
    // failure has no error body.
    return if (response.isSuccessful) {
        response.body()?.let {
            if (it.success) {
                // errorMessage gets the decrypted result only when it is a String; any other
                // result sets errorMessage to null.
                val result = AesEncode.desEncrypt(it.result)
                loginViewModel._smsSendResult.value = true
                loginViewModel.errorMessage.value = (result as? String)
            } else {
                CLog.d("HTTP RESPONSE", it.toString())
                loginViewModel.errorMessage.value = it.message ?: ""
                loginViewModel._smsSendResult.value = false
            }
        }
    } else {
        // A 401 status always restarts login, with no check of stored user data.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            baseViewModel.startLogin()
            loginViewModel.errorMessage.value = "请先登录"
            loginViewModel._smsSendResult.value = false
        } else {
            response.errorBody()?.let {
                // An error body mentioning 401 means the session has expired
                val errorText = baseViewModel.stream2String(it)
                if (errorText.contains("401")) {
                    // Login is restarted only when stored user_info is non-empty, but the login
                    // prompt message is set in both cases.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        baseViewModel.startLogin()
                    }
                    loginViewModel.errorMessage.value = "请先登录"
                } else {
                    loginViewModel.errorMessage.value = errorText
                }
                loginViewModel._smsSendResult.value = false
            }
        }
    }
}
