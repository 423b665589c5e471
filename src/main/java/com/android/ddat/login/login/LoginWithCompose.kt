/*
 * Runs one username and password login through mRepository and turns the HTTP result into either
 * onLoginSuccess or an errorMessage value. The request runs on the IO dispatcher, while every
 * value write and callback happens on Main. When isShowDialog is set, model.showDialog is raised
 * before the request and lowered in finally, so it clears after success, error or an exception.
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
 * Logs in on the IO dispatcher and handles the response on the main thread,
 * showing the loading dialog while the request runs if requested.
 */
internal suspend fun LoginViewModel.loginWithCompose(
    isShowDialog: Boolean,
    model: BaseViewModel,
    username: String,
    password: String
) {
    // Starting on Main lets showDialog be set and later cleared on the same thread the result
    // handlers use.
    withContext(Dispatchers.Main) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val response =
                    mRepository.login(username, password)
                // The handlers below write errorMessage and call onLoginSuccess, so they switch
                // back to Main after the request returns.
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        // A successful response with a null body sets neither a login result nor
                        // an error message.
                        response.body()?.let {
                            if (it.success) {
                                onLoginSuccess(
                                    ResponseHelper.parseResult(
                                        it,
                                        LoginResponse::class.java
                                    ) as? LoginResponse?
                                )
                            } else {
                                errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                            }
                        }
                    } else {
                        // A 401 status restarts login at once, while other failures are judged by
                        // the text of their error body.
                        if (401 == response.code()) {
                            model.startLogin()
                            errorMessage.value =  "请先登录"
                        } else {
                            response.errorBody()?.let {
                                // An error body containing "401" means the session is no longer valid
                                val errorText = model.stream2String(it)
                                if (errorText.contains("401")) {
                                    // startLogin runs only when the stored user_info is non-empty.
                                    // With no stored user, the same message is shown without it.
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
            }
        } catch (th: Throwable) {
            // Both branches copy th.message, which may be null, so errorMessage can end up null.
            if (th.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = th.message
            } else {
                errorMessage.value = th.message
            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
