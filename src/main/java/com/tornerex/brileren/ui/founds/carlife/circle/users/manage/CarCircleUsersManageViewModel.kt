/*
 * Runs three club-member operations (edit a user, fetch a page of users, remove a member) and
 * publishes their outcomes as LiveData. Each public entry point launches a private suspend method
 * in viewModelScope. That method optionally raises showDialog, calls the repository on
 * Dispatchers.IO, then hands the Retrofit Response to a matching handler on Dispatchers.Main. The
 * handlers write to successMessage, errorMessage, clubPageUserList and total, and call startLogin
 * on authorization failures. total and clubPageUserList are shared by every page request, so each
 * new page overwrites them rather than adding to them.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.manage

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.entity.User
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.ClubEditUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubPageUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubRemoveMemberRequestBody
import com.tornerex.brileren.data.bean.response.ClubPaggingUserResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class CarCircleUsersManageViewModel : BaseViewModel() {

    /**
     * Holds the total taken from the last parsed page response; it starts at 0 and keeps its old
     * value when a response cannot be parsed.
     */
    var total = 0

    /**
     * Created on the first request that uses it and reused by all three operations.
     */
    private val mRepository: CarCircleUsersManageRepository by lazy {
        CarCircleUsersManageRepository()
    }

    /**
     * Set to the records of the latest page only, so earlier pages are replaced; it becomes null
     * when the page result cannot be parsed.
     */
    var clubPageUserList = MutableLiveData<List<User>>()

    /**
     * Every caller here passes this view model as model, so the dialog flag and login call act on
     * this instance.
     */
    private suspend fun clubEditUserBody(
        isShowDialog: Boolean,
        model: BaseViewModel,
        req: ClubEditUserRequestBody
    ) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            // The request runs on IO and the handler is switched back to Main because the handler
            // assigns LiveData values directly.
            withContext(Dispatchers.IO) {
                val httpResponse: Response<*> = mRepository.clubEditUserRequest(req)
                // the response is handled back on the main thread
                withContext(Dispatchers.Main) {
                    clubEditUserResponse(httpResponse, model)
                }
            }
        } catch (e: Throwable) {
            // Any Throwable lands here, including a ClassCastException from the body cast in the
            // handler; both branches yield e.message, which may be null.
            errorMessage.value = if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                e.message
            }
        } finally {
            // Runs on success and on failure alike, so a shown dialog is always cleared once the
            // request ends.
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }

    /**
     * Checks the HTTP status first, then the body's success flag; a successful HTTP response with
     * a null body publishes nothing at all.
     */
    private fun clubEditUserResponse(httpResponse: Response<*>, model: BaseViewModel) {
        if (httpResponse.isSuccessful) {
            // The cast throws if the body is not a BaseResponse, and the surrounding catch then
            // reports the exception message.
            val response = httpResponse.body() as BaseResponse?
            if (response != null) {
                // 接口返回成功
                if (response.success) {
                    // The result is kept only if AesEncode.desEncrypt returns a String; otherwise
                    // successMessage is set to null.
                    val result =
                        AesEncode.desEncrypt(response.result) as? String
                    successMessage.value = result
                } else {
                    // 接口返回错误码，错误信息
                    errorMessage.value =
                        ResponseHelper.logResponseMessage(response, "HTTP RESPONSE")
                }
            }
        } else {
            //httpResponse.code() 接口请求的错误码，例如 404，501 请求
            httpResponse.code()
            // A plain HTTP 401 always opens login, whatever the stored user data holds.
            if (401 == httpResponse.code()) {
                model.startLogin()
                errorMessage.value = "请先登录"
            } else {
                // A null error body leaves every LiveData unchanged.
                httpResponse.errorBody()?.let {
                    val errorText = model.stream2String(it)
                    // This is a substring test, so error text such as "code 40100" also counts as
                    // an authorization failure.
                    if (errorText.contains("401")) {
                        // With no stored user_info, only the login-prompt text is shown. With
                        // stored user_info, startLogin is also called.
                        if (TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = "请先登录"
                            model.startLogin()
                        }
                    } else {
                        errorMessage.value = errorText
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog while the edit request runs.
     */
    fun clubEditUser(req: ClubEditUserRequestBody) {
        viewModelScope.launch {
            clubEditUserBody(
                true, this@CarCircleUsersManageViewModel,
                req
            )
        }
    }

    private suspend fun clubPageUserBody(
        isShowDialog: Boolean,
        model: BaseViewModel,
        req: ClubPageUserRequestBody
    ) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val httpResponse: Response<*> = mRepository.clubPageUserRequest(req)
                // the response is handled back on the main thread
                withContext(Dispatchers.Main) {
                    clubPageUserResponse(httpResponse, model)
                }
            }
        } catch (e: Throwable) {
            errorMessage.value = if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                e.message
            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }

    /**
     * Follows the same branches as the edit handler, but parses a paged list instead of a message.
     */
    private fun clubPageUserResponse(httpResponse: Response<*>, model: BaseViewModel) {
        if (httpResponse.isSuccessful) {
            val response = httpResponse.body() as BaseResponse?
            if (response != null) {
                // 接口返回成功
                if (response.success) {
                    // The safe cast gives null when parseResult returns something other than a
                    // ClubPaggingUserResponse.
                    val result = ResponseHelper.parseResult(
                        response,
                        ClubPaggingUserResponse::class.java
                    ) as? ClubPaggingUserResponse
                    result.let {
                        if (it != null) {
                            total = it.total
                        }
                    }
                    // Assigned even when result is null, so observers receive null instead of
                    // keeping the previous list.
                    clubPageUserList.value = result?.records
                } else {
                    // 接口返回错误码，错误信息
                    errorMessage.value =
                        ResponseHelper.logResponseMessage(response, "HTTP RESPONSE")
                }
            }
        } else {
            //httpResponse.code() 接口请求的错误码，例如 404，501 请求
            httpResponse.code()
            if (401 == httpResponse.code()) {
                model.startLogin()
                errorMessage.value = "请先登录"
            } else {
                httpResponse.errorBody()?.let {
                    val errorText = model.stream2String(it)
                    if (errorText.contains("401")) {
                        if (TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = "请先登录"
                            model.startLogin()
                        }
                    } else {
                        errorMessage.value = errorText
                    }
                }
            }
        }
    }

    /**
     * Rewrites req.userType on the caller's own object, and later checks overwrite earlier ones.
     * For example, "admin" with any action gives "user". "removeAdmin" with "add" first gives
     * "user" and then "admin". "creator" with "remove" gives "admin,user", while "creator" with
     * "add" gives "user". Other combinations keep the caller's value.
     */
    fun clubPageUser(req: ClubPageUserRequestBody, userType: String, addOrRemove: String) {
        if (userType == "admin" || addOrRemove == "add" || userType == "addAdmin") {
            req.userType = "user"
        }
        if (userType == "removeAdmin") {
            req.userType = "admin"
        }
        if (userType == "creator" && addOrRemove == "remove") {
            req.userType = "admin,user"
        }
        // Paging passes false, so no dialog is shown.
        viewModelScope.launch {
            clubPageUserBody(
                false, this@CarCircleUsersManageViewModel,
                req
            )
        }
    }

    /**
     * Same flow as the edit request, but the request is sent to the member-removal endpoint.
     */
    private suspend fun clubRemoveMemberBody(
        isShowDialog: Boolean,
        model: BaseViewModel,
        req: ClubRemoveMemberRequestBody
    ) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val httpResponse: Response<*> = mRepository.clubRemoveMemberRequest(req)
                // the response is handled back on the main thread
                withContext(Dispatchers.Main) {
                    clubRemoveMemberResponse(httpResponse, model)
                }
            }
        } catch (e: Throwable) {
            errorMessage.value = if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                e.message
            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }

    /**
     * Handles the response exactly like the edit handler: the decrypted String goes to
     * successMessage, and failures go to errorMessage or to login.
     */
    private fun clubRemoveMemberResponse(httpResponse: Response<*>, model: BaseViewModel) {
        if (httpResponse.isSuccessful) {
            val response = httpResponse.body() as BaseResponse?
            if (response != null) {
                // 接口返回成功
                if (response.success) {
                    val result =
                        AesEncode.desEncrypt(response.result) as? String
                    successMessage.value = result
                } else {
                    // 接口返回错误码，错误信息
                    errorMessage.value =
                        ResponseHelper.logResponseMessage(response, "HTTP RESPONSE")
                }
            }
        } else {
            //httpResponse.code() 接口请求的错误码，例如 404，501 请求
            httpResponse.code()
            if (401 == httpResponse.code()) {
                model.startLogin()
                errorMessage.value = "请先登录"
            } else {
                httpResponse.errorBody()?.let {
                    val errorText = model.stream2String(it)
                    if (errorText.contains("401")) {
                        if (TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = "请先登录"
                            model.startLogin()
                        }
                    } else {
                        errorMessage.value = errorText
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog while the removal runs. The member list is not refreshed here, so a
     * new page request is needed to see the change.
     */
    fun clubRemoveMember(req: ClubRemoveMemberRequestBody) {
        viewModelScope.launch {
            clubRemoveMemberBody(
                true, this@CarCircleUsersManageViewModel,
                req
            )
        }
    }

}
