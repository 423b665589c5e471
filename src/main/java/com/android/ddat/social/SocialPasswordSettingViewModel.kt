/*
 * Validates a new password and then submits it. setPassword checks the two inputs locally, asks
 * the server through LoginRepository.pwdCheck whether the password meets the rules, and only when
 * the server accepts it starts updatePassword to send the change. checkPwdMatchRules runs the same
 * server check on its own, without the loading dialog, and reports through checkPwdResult instead
 * of errorMessage. Each request runs on the IO dispatcher and switches back to Main before writing
 * any LiveData, and HTTP 401 answers lead to startLogin.
 */
package com.android.ddat.social

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.request.PwdChangeRequestBody
import com.android.ddat.api.request.PwdCheckRequestBody
import com.android.ddat.login.callback.CheckPasswordCallback
import com.android.ddat.login.login.LoginRepository
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SocialPasswordSettingViewModel : BaseViewModel() {
    /**
     * Created on first use, so no repository exists until a request is made.
     */
    private val mRepository: LoginRepository by lazy { LoginRepository() }

    /**
     * Each value is built from a pass flag, a message and the index given to checkPwdMatchRules.
     */
    private val _checkPwdResult = MutableLiveData<CheckPasswordCallback>()
    val checkPwdResult: LiveData<CheckPasswordCallback> get() = _checkPwdResult
    /**
     * Only ever set to true, after the server accepts a change; failures go to errorMessage
     * instead.
     */
    private val _changePwdResult = MutableLiveData<Boolean>()
    val changePwdResult: LiveData<Boolean> get() = _changePwdResult


    /**
     * The checks run in order and the first that fails posts its message and returns. For example,
     * ("abc", "") stops at the second check, and ("abc", "abd") stops at the mismatch, so no
     * request is sent.
     */
    fun setPassword(password: String, repeatPassword: String, type: Int) {
        if (password.isEmpty()) {
            errorMessage.value = "请输入密码"
            return
        }
        if (repeatPassword.isEmpty()) {
            errorMessage.value = "请再次输入密码"
            return
        }
        if (password != repeatPassword) {
            errorMessage.value = "两次输入密码不一致"
            return
        }
        checkPasswordMatchRules(password, type)
    }

    private fun checkPasswordMatchRules(password: String, type: Int) {
        viewModelScope.launch {
            // Switching to Main first lets showDialog and the later finally write LiveData on the
            // main thread.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    // The network call runs on IO, and the nested Main block posts its outcome.
                    withContext(Dispatchers.IO) {
                        val response = mRepository.pwdCheck(PwdCheckRequestBody(password))
                        withContext(Dispatchers.Main) {
                            val body = response.body()
                            // A 2xx answer with a null body posts nothing, so the only visible
                            // effect is the dialog closing.
                            if (response.isSuccessful) {
                                body?.let {
                                    if (it.success) {
                                        // the decrypted result is only type-checked, not used
                                        val desEncrypt = AesEncode.desEncrypt(it.result)
                                        val iv = desEncrypt is String
                                        // updatePassword launches its own coroutine with its own
                                        // dialog handling. Its errors are therefore not caught by
                                        // this try block.
                                        updatePassword(password, type)
                                    } else {
                                        // The server rejected the password, and its message is
                                        // shown as it comes from ResponseHelper.
                                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // A real 401 status always starts login before posting the prompt.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        // checks whether the error body reports a 401
                                        val errorText = stream2String(it)
                                        // A non-401 status whose body text contains "401" starts
                                        // login only when a non-empty "user_info" entry is stored.
                                        // Without that entry, only the login prompt is posted.
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // Any other error body is shown to the user as raw
                                            // text.
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Failures to resolve the host post no message. Other throwables post their
                    // message, which may be null.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // This runs after success, error responses and exceptions alike, so the dialog
                    // always closes.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Sends the same check as checkPasswordMatchRules, but shows no dialog and never changes the
     * password. Every outcome goes to checkPwdResult with index passed back unchanged. For
     * example, a rejection for index 1 posts CheckPasswordCallback(false, message, 1).
     */
    fun checkPwdMatchRules(password: String, index: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.pwdCheck(PwdCheckRequestBody(password))
                        withContext(Dispatchers.Main) {
                            val body = response.body()
                            if (response.isSuccessful) {
                                body?.let {
                                    if (it.success) {
                                        // the decrypted result is only type-checked, not used
                                        val desEncrypt = AesEncode.desEncrypt(it.result)
                                        val iv = desEncrypt is String
                                        // A pass only reports the confirmation text; it triggers
                                        // nothing else.
                                        _checkPwdResult.value = CheckPasswordCallback(true, "密码符合规则", index)
                                    } else {
                                        val logMessage = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                        _checkPwdResult.value = CheckPasswordCallback(false, logMessage, index)
                                    }
                                }
                            } else {
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    // As in checkPasswordMatchRules, a 401 status starts login
                                    // before reporting the failure.
                                    _checkPwdResult.value = CheckPasswordCallback(false, "请先登录", index)
                                } else {
                                    response.errorBody()?.let {
                                        // checks whether the error body reports a 401
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {
                                            // Both branches post the same failed result. The only
                                            // difference is whether login is started, which
                                            // depends on the stored "user_info".
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                _checkPwdResult.value = CheckPasswordCallback(false, "请先登录", index)
                                                startLogin()
                                            } else {
                                                _checkPwdResult.value = CheckPasswordCallback(false, "请先登录", index)
                                            }
                                        } else {
                                            _checkPwdResult.value = CheckPasswordCallback(false, errorText ?: "", index)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // On a host-resolution failure no result is posted, so an observer waiting on
                    // this index receives nothing.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        _checkPwdResult.value = CheckPasswordCallback(false, e.message ?: "", index)
                    }
                }
            }
        }
    }

    /**
     * Sends the change through LoginRepository.changePassword. Only an accepted response posts to
     * changePwdResult; all other outcomes use errorMessage with the same 401 handling as the
     * check.
     */
    private fun updatePassword(password: String, type: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // The same password value fills both constructor arguments.
                        val response = mRepository.changePassword(PwdChangeRequestBody(password, password))
                        withContext(Dispatchers.Main) {
                            val body = response.body()
                            if (response.isSuccessful) {
                                body?.let {
                                    if (it.success) {
                                        // the decrypted result is only type-checked, not used
                                        val desEncrypt = AesEncode.desEncrypt(it.result)
                                        val iv = desEncrypt is String
                                        // Observers get true only here, after the server reports
                                        // success.
                                        _changePwdResult.value = true
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        // checks whether the error body reports a 401
                                        val errorText = stream2String(it)
                                        // A body mentioning "401" starts login only when stored
                                        // "user_info" is non-empty. Either way the login prompt is
                                        // posted.
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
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
                    // Host-resolution failures leave errorMessage unchanged. Any other throwable
                    // posts its message.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Closes the dialog this coroutine opened, whatever the outcome.
                    showDialog.value = false
                }
            }
        }
    }

}
