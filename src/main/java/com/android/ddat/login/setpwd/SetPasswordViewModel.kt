/*
 * Requests a password reset through SetPasswordRepository, by email or by phone, and reports the
 * outcome through the showDialog, successMessage and errorMessage holders from BaseViewModel. Both
 * methods follow the same path. They launch on Main and raise showDialog, then run the repository
 * call on IO. They switch back to Main to read the HTTP response, and clear showDialog in a
 * finally block. A successful body has its result decrypted before it is published. Failures
 * become an error message, sometimes after startLogin.
 */
package com.android.ddat.login.setpwd

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.request.FindPwdByEmailBody
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetPasswordViewModel : BaseViewModel() {
    /**
     * Created on first use and then shared by both reset methods.
     */
    val mRepository: SetPasswordRepository by lazy {
        SetPasswordRepository()
    }

    /**
     * 通过电子邮箱重设密码
     * */
    fun findPwdByEmail(req: FindPwdByEmailBody) {
        // Work starts on Main so showDialog is set there, and only the block inside
        // withContext(Dispatchers.IO) leaves the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            showDialog.setValue(true)
            try {
                // runCatching collects any exception thrown by the repository call, decryption or
                // message handling, and passes it to onFailure instead of letting it escape the
                // coroutine.
                kotlin.runCatching {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.findPwdByEmail(req)
                        // Switching back to Main before writing successMessage or errorMessage
                        // keeps every holder update on the main thread.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful response with a null body sets neither message.
                                response.body()?.let {
                                    if (it.success) {
                                        // The decrypted result is cast to String?. If decryption
                                        // throws, the exception goes to onFailure rather than
                                        // setting successMessage.
                                        successMessage.value = AesEncode.desEncrypt(it.result) as String?
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // A plain 401 status calls startLogin first and then publishes the
                                // login prompt.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value="请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // The check matches the substring 401 anywhere in the
                                        // error text. For example, a body that mentions 401 inside
                                        // a longer message also takes this branch.
                                        if (errorText.contains("401")) {
                                            // startLogin is called only when the stored user_info
                                            // string is non-empty. Otherwise only the prompt is
                                            // shown.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value="请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value="请先登录"
                                            }
                                        } else errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                }.onFailure {
                    // Exceptions whose message contains this host-resolution text set no
                    // errorMessage. All others publish their message, which may be null.
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        errorMessage.value = it.message
                    }
                }
            } finally {
                // Runs on every path, including failures, so the dialog flag is always lowered.
                showDialog.value = false
            }
        }

    }

    /**
     * 通过手机重设密码
     * */
    fun findPwdByPhone(req: FindPwdByPhoneBody) {
        // Mirrors findPwdByEmail step for step; only the repository call and request body differ.
        viewModelScope.launch(Dispatchers.Main) {
            showDialog.setValue(true)
            try {
                kotlin.runCatching {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.findPwdByPhone(req)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    if (it.success) {
                                        successMessage.value = AesEncode.desEncrypt(it.result) as String?
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value="请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // The same substring match as the email flow, so any error
                                        // text containing 401 is treated as needing login.
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value="请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value="请先登录"
                                            }
                                        } else errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                }.onFailure {
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        errorMessage.value = it.message
                    }
                }
            } finally {
                // Lowers the dialog flag whether the phone request succeeded, failed or threw.
                showDialog.value = false
            }
        }
    }
}
