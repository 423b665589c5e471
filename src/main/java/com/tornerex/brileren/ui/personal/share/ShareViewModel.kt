/*
 * Runs two share requests through the home page repository and handles their responses for the UI.
 * Each request is launched in viewModelScope, and the network call runs on the IO dispatcher.
 * Handling switches back to Main, where a success body goes to a parser or a decrypt step, and a
 * failure body goes to logging. A 401 status, or an error body matched against "401", leads to
 * startLogin from the base class.
 */
package com.tornerex.brileren.ui.personal.share

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.response.DynamicShareResponse
import com.tornerex.brileren.ui.homepage.HomePageRepository
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareViewModel : BaseViewModel() {

    /**
     * Built on the first request, so a view model that never shares creates no repository.
     */
    private val mRepository: HomePageRepository by lazy { HomePageRepository() }

    /**
     * Posts a dynamic share, then either parses the result as DynamicShareResponse or handles the
     * failure; nothing is returned to the caller.
     */
    fun dynamicShare(req: DynamicShareRequestBody) {
        CLog.d("ShareViewModel", "dynamicShare req:$req")
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    // The request blocks on IO, and every branch below hops back to Main,
                    // presumably because base-class members may update UI-observed state.
                    withContext(Dispatchers.IO) {
                        val response = mRepository.dynamicShare(req)
                        withContext(Dispatchers.Main) {
                            // isSuccessful covers only HTTP codes 200 to 299, so a 401 or a 500
                            // falls to the else branch.
                            if (response.isSuccessful) {
                                val result = response.body()
                                if (result != null) {
                                    // The body's own success flag is separate from the HTTP
                                    // status, so a 200 reply with success false is only logged.
                                    if (result.success) {
                                        ResponseHelper.parseResult(result, DynamicShareResponse::class.java)
                                    } else {
                                        ResponseHelper.logResponse(result, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // A plain 401 status sends the user to login right away, without
                                // checking any stored token.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                } else {
                                    val errBody = response.errorBody()
                                    if (errBody != null) {
                                        // If the error body matches "401", the user is sent to
                                        // login only when a user_info entry exists.
                                        if (ResponseHelper.streamMatches(errBody, "it", this@ShareViewModel, errBody, "401")) {
                                            // The default is an empty string, so a missing entry
                                            // fails the isEmpty test and no login starts.
                                            val token = DataStoreUtils.readStringData("user_info", "")

                                            if (!TextUtils.isEmpty(token)) {
                                                // 用户信息存在则表示是登录期间的token失效了，跳转到登录页面
                                                startLogin()
                                            }
                                        } else {
                                            // Any other error body is handed to stream2String.
                                            stream2String(errBody)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // 无法解析主机时显示错误信息
                    if (e.message.toString().contains("Unable to resolve host")) {
                        // Only host-resolution failures reach errorMessage; a null message becomes
                        // the text "null" and, like every other exception, is dropped.
                        errorMessage.value = e.message
                    }
                }
            }
        }

    }

    /**
     * Mirrors dynamicShare step for step, except a successful body is decrypted and every
     * exception is ignored.
     */
    fun share(userId: String) {
        CLog.d("ShareViewModel", "share userId:$userId")
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.share(userId)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val result = response.body()
                                if (result != null) {
                                    if (result.success) {
                                        // The encrypted result field is passed to
                                        // AesEncode.desEncrypt.
                                        AesEncode.desEncrypt(result.result) // 解密
                                    } else {
                                        ResponseHelper.logResponse(result, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                } else {
                                    val errBody = response.errorBody()
                                    if (errBody != null) {
                                        if (ResponseHelper.streamMatches(errBody, "it", this@ShareViewModel, errBody, "401")) {
                                            val token = DataStoreUtils.readStringData("user_info", "")

                                            if (!TextUtils.isEmpty(token)) {
                                                // 用户信息存在则表示是登录期间的token失效了，跳转到登录页面
                                                startLogin()
                                            }
                                        } else {
                                            // A non-matching error body goes to stream2String, the
                                            // same as in dynamicShare.
                                            stream2String(errBody)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // 请求异常时忽略
                }
            }
        }
    }
}
