/*
 * Turns a retrofit Response from the WeChat phone-binding login into either a login or an error
 * message. A successful HTTP response with success true is parsed into LoginResponse and passed to
 * onLoginSuccess, while success false shows its message. A 401 status, or error text containing
 * "401", leads to the please-log-in message, and any other error text is shown as is.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import com.android.ddat.api.response.LoginResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import app.network.ResponseHelper
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * 处理绑定手机号以登录请求响应
 * @param response 响应类
 * @param model BaseViewModel
 * @param viewModel LoginViewModel
 */
fun handleBindPhoneWeChatResponse(response: Response<*>, model: BaseViewModel, viewModel: LoginViewModel) {
    if (response.isSuccessful) {
        // A null body skips the apply block, so nothing is reported.
        val data = response.body() as BaseResponse?
        data?.apply {
            if (data.success) {
                val responseSucc = ResponseHelper.parseResultT(data, LoginResponse::class.java)
                viewModel.onLoginSuccess(responseSucc)
            } else {
                CLog.d("HTTP RESPONSE", data.toString())
                viewModel.errorMessage.value = data.message ?: ""
            }
        }
    } else {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) { // 401
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            // A null errorBody leaves errorMessage untouched.
            response.errorBody()?.let { err ->
                val errText = model.stream2String(err)
                // This is a plain substring match, so any error text containing 401 anywhere takes
                // this path.
                if (errText.contains("401")) {
                    // Login restarts only when stored user_info is non-empty, but the message is
                    // set either way.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        model.startLogin()
                    }
                    viewModel.errorMessage.value = "请先登录"
                } else {
                    viewModel.errorMessage.value = errText
                }
            }
        }
    }
}
