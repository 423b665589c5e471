/*
 * Turns a WeChat login response into view-model state. A body marked success is parsed and handed
 * to onLoginSuccess. Body code 201 publishes a WeChatLoginCallback carrying the given code. Other
 * failures set errorMessage, and an HTTP 401 or error text containing 401 leads to the login
 * prompt.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.api.response.LoginResponse
import com.android.ddat.login.callback.WeChatLoginCallback
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import retrofit2.Response

/** 处理微信登录接口返回，成功/201/401/错误 */
internal fun LoginViewModel.handleSocialWeChatLoginResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    code: String,
) {
    if (response.isSuccessful) {
        // A null body leaves all state unchanged; a body of another type would make this cast
        // throw.
        val baseResponse = response.body() as BaseResponse?
        baseResponse?.let {
            if (it.success) {
                val loginResponse = ResponseHelper.parseResultT(
                    it,
                    LoginResponse::class.java
                ) as LoginResponse?
                onLoginSuccess(loginResponse)
            } else {
                CLog.d("HTTP RESPONSE", it.toString())
                // Code 201 is not shown as an error; it goes to _wechatLoginFail with the original
                // code so observers can react to it.
                if (it.code == 201) {
                    _wechatLoginFail.value = WeChatLoginCallback(code)
                } else {
                    errorMessage.value = it.message ?: ""
                }
            }
        }
    } else {
        if (401 == response.code()) {
            baseViewModel.startLogin()
            errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                val errorBody: String = if (errorText.contains("401")) {
                    // Login is restarted only when stored user_info is non-empty, but the prompt
                    // text is used in both cases.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData("user_info", "")
                        )
                    ) {
                        baseViewModel.startLogin()
                    }
                    "请先登录"
                } else {
                    errorText
                }
                errorMessage.value = errorBody
            }
        }
    }
}
