/*
 * Sends a WeChat login request and routes the outcome. A body whose success flag is set is parsed
 * into LoginResponse and passed to onLoginSuccess. A body whose flag is not set shows the server
 * message. HTTP errors are split into session-expired handling and the raw error-body text. The
 * request runs on whatever dispatcher calls run, and only the response handling moves to Main.
 * Exceptions from the call are not caught here and reach the caller.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import com.android.ddat.api.request.WeChatLoginRequest
import com.android.ddat.api.response.LoginResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ResponseHelper

class WeChatLoginJob(private val model: BaseViewModel,
                     private val loginViewModel: LoginViewModel,
                    private val request: WeChatLoginRequest) {
    suspend fun run() {
        val response =
            loginViewModel.mRepository.weChatLogin(request)
        withContext(Dispatchers.Main) {
            if (response.isSuccessful) {
                val baseResponse = response.body()
                // A successful response with a null body is ignored: no success callback and no
                // error message.
                if (baseResponse != null) {
                    if (baseResponse.success) {
                        val loginResponse: LoginResponse =
                            ResponseHelper.parseResultT(
                                baseResponse,
                                LoginResponse::class.java
                            )
                        loginViewModel.onLoginSuccess(loginResponse)
                    } else {
                        CLog.d("HTTP RESPONSE", baseResponse.toString())
                        // A null server message is shown as an empty string rather than null.
                        loginViewModel.errorMessage.value = baseResponse.message ?: ""
                    }
                }
            } else {
                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                    // A 401 status always restarts login, without checking stored user info.
                    model.startLogin()
                    loginViewModel.errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.apply {
                        // An error body mentioning 401 also means the session is no longer valid
                        if (ResponseHelper.streamMatches(
                                this,
                                "it",
                                model,
                                this,
                                "401"
                            )
                        ) {
                            // Login is restarted only when stored user_info is non-empty, but the
                            // prompt below is set either way.
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                model.startLogin()
                            }
                            loginViewModel.errorMessage.value = "请先登录"
                        } else {
                            // Any other error body is converted to text in full and shown as the
                            // error message.
                            loginViewModel.errorMessage.value = model.stream2String(this)
                        }

                    }
                }
            }
        }
    }
}
