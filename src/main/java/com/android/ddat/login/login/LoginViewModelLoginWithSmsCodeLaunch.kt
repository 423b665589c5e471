/*
 * Runs an SMS-code login: the request goes on the IO dispatcher, and the result is handled on
 * Main. The optional loading flag on the passed BaseViewModel is raised before the request and
 * cleared afterwards. A success body goes to onLoginSuccess. Other outcomes become an
 * errorMessage, and a 401 may also restart login.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.api.response.LoginResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 验证码登录（手机号 + 短信验证码）
 */
internal suspend fun LoginViewModel.loginWithSmsCodeLaunch(
    baseViewModel: BaseViewModel,
    isShowDialog: Boolean,
    phone: String,
    code: String,
) {
    withContext(Dispatchers.Main) {
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val response = mRepository.loginWithSmsCode(phone, code)
                // Switches back to Main before touching errorMessage or onLoginSuccess; a
                // successful response with a null body changes no state at all.
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val baseResponse = response.body()
                        if (baseResponse != null) {
                            if (baseResponse.success) {
                                // The safe cast yields null instead of throwing, so onLoginSuccess
                                // may receive null.
                                val loginResponse = ResponseHelper.parseResult(baseResponse, LoginResponse::class.java) as? LoginResponse
                                onLoginSuccess(loginResponse)
                            } else {
                                errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                            }
                        }
                    } else {
                        // A plain HTTP 401 restarts login and sets the prompt without reading the
                        // error body.
                        if (401 == response.code()) {
                            baseViewModel.startLogin()
                            errorMessage.value = "请先登录"
                        } else {
                            val errorBody = response.errorBody()
                            errorBody?.let {
                                val errorText = baseViewModel.stream2String(it)
                                if (errorText.contains("401")) {
                                    val userInfo = DataStoreUtils.readStringData("user_info", "")
                                    // When the error text mentions 401, the prompt is set either
                                    // way, but login is restarted only if stored user_info is
                                    // non-empty.
                                    if (!TextUtils.isEmpty(userInfo)) {
                                        errorMessage.value = "请先登录"
                                        baseViewModel.startLogin()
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
            }
        } catch (e: Throwable) {
            if ("${e.message}".contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            // Sits in finally, so a flag raised above is cleared even when the request throws.
            if (isShowDialog) {
                baseViewModel.showDialog.value = false
            }
        }
    }
}
