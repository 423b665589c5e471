/*
 * Maps a Retrofit SMS response onto the view model's successMessage or errorMessage, and asks the
 * model to start login on authorization failures. A successful HTTP body is read as BaseResponse.
 * A true success flag sets a fixed success text; otherwise the server message is logged and
 * reported.
 */
package com.android.ddat.login.register

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import retrofit2.Response

fun RegisterViewModel.handleSmsResponse(response: Response<*>, model: BaseViewModel) {
    if (response.isSuccessful) {
        (response.body() as BaseResponse?)?.let {
            if (it.success) {
                val result: Any? = AesEncode.desEncrypt(it.result)
                if (result is String) {

                }
                successMessage.value = "发送成功"
            } else {
                errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
            }
        }
    } else {
        // A plain HTTP 401 always starts login and sets the login prompt.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            model.startLogin()
            errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                // If the error body mentions 401, login starts only when the stored user_info is
                // non-empty. Otherwise only the prompt is shown.
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        errorMessage.value = "请先登录"
                    }
                } else {
                    errorMessage.value = errorText
                }
            }
        }
    }
}
