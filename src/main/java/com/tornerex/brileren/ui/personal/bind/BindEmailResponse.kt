/*
 * Turns the bind-email HTTP result into state on BindViewModel. A 2xx body with its success flag
 * set posts a fixed successMessage, and a cleared flag posts the ResponseHelper text to
 * errorMessage. An HTTP error either starts login with a prompt or reports the error body. A null
 * body or null error body posts nothing.
 */
package com.tornerex.brileren.ui.personal.bind

import android.text.TextUtils

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

suspend fun BindViewModel.bindEmailResponse(
    httpResponse: Response<out Any>,
    model: BaseViewModel,
    viewModel: BindViewModel
) {
    if (httpResponse.isSuccessful) {
        val response = httpResponse.body() as BaseResponse?
        response?.let {
            if (it.success) {
                //服务器返回数据成功,解析返回的数据,具体要根据后台定的返回的数据
                val result = response.result
                val decodeString = AesEncode.desEncrypt(result)
                if (decodeString is String) {

                } else {

                }
                successMessage.value = "绑定成功"
            } else {
                errorMessage.value = ResponseHelper.logResponseMessage(response, "HTTP RESPONSE")
            }
        }
    } else {
        // Only status 401 is matched here. For other codes the error body is searched for the
        // digits "401" anywhere, so a 500 whose body reads {"code":401} also takes the login path.
        if (401 == httpResponse.code()) {
            model.startLogin()
            errorMessage.value = "请先登录"
        } else {
            httpResponse.errorBody()?.let {
                val errorText = model.stream2String(it)
                if (errorText.contains("401")) {
                    // Login starts only when the stored user_info value is non-empty;
                    // TextUtils.isEmpty also treats null as empty. Otherwise only the prompt is
                    // posted.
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
