/*
 * Loads one page of club users through CarCircleAdminRepository on viewModelScope. It publishes
 * either the parsed records to clubPageUserList or a message to errorMessage. A 2xx response whose
 * body reports success is parsed, a 2xx response reporting failure yields the logged response
 * message, and other statuses are treated as login or error-body cases.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.admin

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.entity.User
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ClubPageUserRequestBody
import com.tornerex.brileren.data.bean.response.ClubPaggingUserResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.launch

class CarCircleAdminViewModel : BaseViewModel() {
    /**
     * The repository is created on the first request rather than when the view model is built.
     */
    private val mRepository: CarCircleAdminRepository by lazy { CarCircleAdminRepository() }

    /**
     * The activity observes this value. Setting it, even to an empty list, is what makes the
     * activity redraw the grid and its add/remove cells.
     */
    var clubPageUserList = MutableLiveData<List<User>>()

    /**
     * Every call launches its own coroutine. Overlapping calls can finish in any order, and the
     * last one to set the value wins.
     */
    fun clubPageUser(req: ClubPageUserRequestBody) {
        viewModelScope.launch {
            mRepository.clubPageUser(req).let {
                // A 2xx response with a null body sets neither LiveData, so observers receive
                // nothing.
                if (it.isSuccessful) {
                    val response = it.body()
                    response?.let { response ->
                        if (response.success) {
                            val data = ResponseHelper.parseResult(
                                response,
                                ClubPaggingUserResponse::class.java
                            ) as? ClubPaggingUserResponse
                            // If the parsed result is not a ClubPaggingUserResponse, or its
                            // records are null, the list is published as empty rather than
                            // skipped.
                            clubPageUserList.value = data?.records ?: emptyList()
                        } else {
                            errorMessage.value = ResponseHelper.logResponseMessage(response, "HTTP RESPONSE")
                        }

                    }
                } else {
                    // An HTTP 401 opens login first and then posts the login prompt.
                    if (401 == it.code()) {
                        startLogin()
                        errorMessage.value = "请先登录"
                    } else {
                        it.errorBody()?.let { body ->
                            val bodyText = stream2String(body)
                            // This also applies when the status is not 401 but the error text
                            // contains "401". If no "user_info" is stored, only the prompt is
                            // shown. Otherwise the prompt is shown and login is started.
                            if (bodyText?.contains("401") == true) {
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
                                    startLogin()
                                }
                            } else {
                                // Any other error text is shown as it is. If stream2String returns
                                // null, errorMessage is set to null.
                                errorMessage.value =
                                    bodyText
                            }
                        }
                    }
                }
            }
        }

    }
}
