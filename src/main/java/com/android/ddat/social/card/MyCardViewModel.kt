/*
 * Requests an employee QR code and runs employee searches over the network, publishing each result
 * through a read-only LiveData. Both request methods follow the same path: they do nothing without
 * a network connection, otherwise launch on viewModelScope, run the repository call on the IO
 * dispatcher and switch back to Main before writing any LiveData. Successful results go to the
 * matching LiveData. Failures, HTTP 401 responses and thrown errors are routed to errorMessage,
 * and some 401 cases also call startLogin.
 */
package com.android.ddat.social.card

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.social.response.EmployeeQrCodeResponse
import com.android.ddat.social.response.UserSearchResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

class MyCardViewModel : BaseViewModel() {
    //用户 仓库
    private val userRepo: UserRepository by lazy {
        // Built lazily, so the repository is created only when a request method first runs.
        UserRepository()
    }

    //生成员工二维码
    private val _userQrCodeResponse = MutableLiveData<EmployeeQrCodeResponse>()
    /**
     * Exposes the mutable holder as read-only, so only this view model can set a QR code result.
     */
    val userQrCodeResponse: LiveData<EmployeeQrCodeResponse>
        get() = _userQrCodeResponse

    //搜索员工
    private val _userSearchResponse = MutableLiveData<UserSearchResponse>()
    val userSearchResponse: LiveData<UserSearchResponse>
        get() = _userSearchResponse

    //生成员工二维码
    fun createUserCardQrCode() {
        // Without a connection the call returns at once and posts neither a result nor an error,
        // so observers see no change.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    var isShowDialog = false
                    if (isShowDialog) {
                        showDialog.value = true
                    }
                    try {
                        // The repository call runs off the main thread. Any exception it throws
                        // leaves this block and is caught by the catch below, which runs on Main
                        // again.
                        withContext(Dispatchers.IO) {
                            val response = userRepo.createUserQrCode()
                            // LiveData.value may only be set on the main thread, so the response
                            // is handled after switching back to Main.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let {
                                        // A successful HTTP response can still report failure
                                        // through its success flag. In that case the server
                                        // message goes to errorMessage and no result is posted.
                                        if (it.success) {
                                            val bean: EmployeeQrCodeResponse? =
                                                ResponseHelper.parseResult(it, EmployeeQrCodeResponse::class.java) as? EmployeeQrCodeResponse
                                            // A body that cannot be parsed into
                                            // EmployeeQrCodeResponse posts nothing.
                                            if (bean != null) {
                                                _userQrCodeResponse.value = bean
                                            }
                                        } else {
                                            errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                        }
                                    }
                                } else {
                                    response.code()
                                    // A 401 status code always starts the login flow and shows the
                                    // login prompt, without reading the error body.
                                    if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        response.errorBody()?.let {
                                            // For any other failure code, the error body is
                                            // checked with ResponseHelper.streamMatches against
                                            // "401". When it does not match, the body text itself
                                            // becomes the error message.
                                            if (ResponseHelper.streamMatches(it, "it", this@MyCardViewModel, it, "401")) {
                                                // When stored user_info is non-empty, the login flow
                                                // is started as well. With no stored user info, only
                                                // the prompt is shown.
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    errorMessage.value = "请先登录"
                                                    startLogin()
                                                } else {
                                                    errorMessage.value = "请先登录"
                                                }
                                            } else {
                                                errorMessage.value = stream2String(it)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Thrown errors whose message contains "Unable to resolve host" post
                        // nothing. Any other error sets errorMessage to its message as is, so a
                        // null message posts null.
                        if ("${e.message}".contains("Unable to resolve host")) {
                            e.message
                        } else {
                            errorMessage.value = e.message
                        }
                    } finally {
                        if (isShowDialog) {
                            showDialog.value = false
                        }
                    }
                }
            }
        }
    }

    //搜索员工
    fun searchUser(searchKeyword: String) {
        // Follows the same sequence as createUserCardQrCode with the keyword passed to the
        // repository. Only the handling of a successful body differs.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    var isShowDialog = false
                    if (isShowDialog) {
                        showDialog.value = true
                    }
                    try {
                        withContext(Dispatchers.IO) {
                            // The keyword is forwarded unchanged; nothing here trims it or rejects
                            // an empty string.
                            val response = userRepo.searchUser(searchKeyword)
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let {
                                        if (it.success) {
                                            val bean: UserSearchResponse? =
                                                ResponseHelper.parseResult(it, UserSearchResponse::class.java) as? UserSearchResponse
                                            // A body that does not parse (no user matched)
                                            // posts a response without a userId, which the
                                            // search screen shows as not found.
                                            _userSearchResponse.value = bean ?: UserSearchResponse()
                                        } else {
                                            errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                        }
                                    }
                                } else {
                                    response.code()
                                    // Same 401 handling as the QR code request: the login flow
                                    // starts first, then the prompt is set.
                                    if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        response.errorBody()?.let {
                                            // Error bodies that do not match "401" are posted as
                                            // text; matching bodies show the login prompt, and
                                            // start login only when user_info is stored.
                                            if (ResponseHelper.streamMatches(it, "it", this@MyCardViewModel, it, "401")) {
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    errorMessage.value = "请先登录"
                                                    startLogin()
                                                } else {
                                                    errorMessage.value = "请先登录"
                                                }
                                            } else {
                                                errorMessage.value = stream2String(it)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // As in the QR code request, host resolution failures stay silent while
                        // other thrown errors reach errorMessage.
                        if ("${e.message}".contains("Unable to resolve host")) {
                            e.message
                        } else {
                            errorMessage.value = e.message
                        }
                    } finally {
                        if (isShowDialog) {
                            showDialog.value = false
                        }
                    }
                }
            }
        }
    }

}
