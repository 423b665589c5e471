/*
 * Fetches one user's medal detail through UserRepository and publishes it in a LiveData for
 * observers. getUserMedalDetail runs the request on the IO dispatcher, switches to Main to handle
 * the response, and sets showDialog around the whole call. A successful response whose body has
 * success set is parsed into UserMedalDetailResponse. HTTP 401, or an error body that matches
 * "401", leads to startLogin. Exceptions are caught and not rethrown.
 */
package com.android.ddat.social.medal.other

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.social.request.UserIdRequest
import com.android.ddat.social.response.UserMedalDetailResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OtherMedalListViewModel : BaseViewModel() {
    /**
     * Created on first use and then reused by every call on this view model.
     */
    private val userRepo: UserRepository by lazy { UserRepository() }

    private val _userMedalDetail = MutableLiveData<UserMedalDetailResponse>()
    /**
     * This is the same object as _userMedalDetail, and it is exposed as MutableLiveData, so
     * outside code can set it too.
     */
    val userMedalDetailLiveData: MutableLiveData<UserMedalDetailResponse> = _userMedalDetail

    /**
     * 单个用户勋章详情
     * */
    fun getUserMedalDetail(userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Set before the try, so the finally block resets it whether the request succeeds,
                // fails or throws.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = userRepo.detailUserMedal(UserIdRequest(userId))
                        // Setting a LiveData value must happen on the main thread, so the code
                        // switches back here before touching _userMedalDetail.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val body = response.body()
                                // If a 2xx response has a null body, nothing is posted and no log
                                // is written.
                                body?.let {
                                    if (it.success) {
                                        val result = ResponseHelper.parseResult(
                                            it,
                                            UserMedalDetailResponse::class.java
                                        )
                                        // The safe cast posts null instead of throwing when
                                        // parseResult returns anything other than
                                        // UserMedalDetailResponse.
                                        _userMedalDetail.value = result as? UserMedalDetailResponse
                                    } else ResponseHelper.logResponse(it, "HTTP RESPONSE")
                                }
                            } else {
                                val code = response.code()
                                // A 401 status goes straight to login, and the error body is not
                                // read.
                                if (401 == code) {
                                    startLogin()
                                } else {
                                    val errorBody = response.errorBody()
                                    errorBody?.let {
                                        if (ResponseHelper.streamMatches(
                                                it,
                                                "it",
                                                this@OtherMedalListViewModel,
                                                it,
                                                "401"
                                            )
                                        ) {
                                            // Login starts only when the stored "user_info" string
                                            // is not empty.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }
                                        } else {
                                            // Error bodies that do not match are passed to
                                            // stream2String.
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // 请求异常不向外抛出，只读取异常信息
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        e.message
                    }
                } finally {
                    // Runs after success, an error response or a caught exception.
                    showDialog.value = false
                }
            }
        }
    }
}
