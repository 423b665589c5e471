/*
 * Checks the user's current password with the server before a password change and reports the
 * outcome through LiveData. verifyOriginPassword rejects empty input locally. Otherwise it
 * launches a coroutine in the view model scope that shows a loading dialog, calls the repository
 * on the IO dispatcher, and switches back to Main to publish a true result or an error message.
 * Unauthorized responses can also open login, and the dialog is hidden in finally.
 */
package com.android.ddat.social

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.request.PwdCheckRequestBody
import com.android.ddat.login.login.LoginRepository
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

/**
 * 修改密码，先校验原密码
 */
class PwdChangeVerifyViewModel: BaseViewModel() {
    /**
     * Lazy, so the repository is only built on the first verification call.
     */
    private val mRepository: LoginRepository by lazy {
        LoginRepository()
    }

    /**
     * In this code the result is only ever set to true, and every failure goes to errorMessage
     * instead.
     */
    private val _verifyOriginPwdResult = MutableLiveData<Boolean>()
    val verifyOriginPwdResult: LiveData<Boolean> = _verifyOriginPwdResult

    fun verifyOriginPassword(inputOriginPassword: String) {
        // Empty input never reaches the network, so no dialog is shown for it.
        if (inputOriginPassword.isEmpty()) {
            errorMessage.value = "请输入密码"
            return
        }
        val checkRequestBody = PwdCheckRequestBody(inputOriginPassword)
        viewModelScope.launch {
            // LiveData value setters must run on the main thread, which is why each assignment
            // happens inside a Main context.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.verifyOriginPwd(checkRequestBody)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful HTTP response with a null body sets neither the
                                // result nor an error, so only the dialog is hidden.
                                response.body()?.let {
                                    if (it.success) {
                                        AesEncode.desEncrypt(it.result)
                                        _verifyOriginPwdResult.value = true
                                    } else {
                                        CLog.d("HTTP RESPONSE", it.toString())
                                        errorMessage.value = it.message ?: ""
                                    }
                                }
                            } else {
                                // An HTTP 401 status always opens login and asks the user to sign
                                // in.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // A non-401 status whose error text contains "401" is
                                        // still treated as needing login.
                                        if (errorText.contains("401")) {
                                            // Login only opens when a non-empty user_info value is
                                            // stored, but the sign-in message is shown either way.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // an unreachable host shows no error message
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        // The message of any other exception is shown as is and may be null.
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on every path, including exceptions.
                    showDialog.value = false
                }
            }
        }
    }
}
