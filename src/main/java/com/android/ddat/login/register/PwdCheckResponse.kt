/*
 * Maps the password-check HTTP response onto pwdCheckSuccess or pwdCheckError, in the same way as
 * the bind-check handler. A success gives the decrypted result, a reported failure gives the
 * server message, and authorization errors give a login redirect plus a message.
 */
package com.android.ddat.login.register

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response
import java.net.HttpURLConnection

//密码校验响应
internal fun RegisterViewModel.handlePwdCheckResponse(
    response: Response<BaseResponse>,
    viewModel: BaseViewModel
) {
    if (response.isSuccessful) {
        // A null body on a 2xx response leaves both values untouched.
        response.body()?.let { responseBody ->
            if (responseBody.success) {
                pwdCheckSuccess.value = AesEncode.desEncrypt(responseBody.result) as? String
            } else {
                pwdCheckError.value = ResponseHelper.logResponseMessage(
                    responseBody, "HTTP RESPONSE"
                )
            }
        }
    } else {
        // An exact 401 status redirects to login unconditionally, unlike the text-based check
        // below.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            viewModel.startLogin()
            pwdCheckError.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = viewModel.stream2String(it)
                if (errorText.contains("401")) {
                    val json = DataStoreUtils.readStringData("user_info", "")
                    // startLogin is called only when user_info holds data, and an empty store
                    // still gets the login message.
                    if (!TextUtils.isEmpty(json)) {
                        pwdCheckError.value = "请先登录"
                        viewModel.startLogin()
                    } else {
                        pwdCheckError.value = "请先登录"
                    }
                } else {
                    // Other error bodies are passed through verbatim as the error message.
                    pwdCheckError.value = errorText
                }
            }
        }
    }
}
