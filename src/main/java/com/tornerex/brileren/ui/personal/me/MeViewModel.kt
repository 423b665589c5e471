/*
 * Loads a user's profile through MeRepository and publishes it to the userInfo LiveData.
 * getUserinfo launches in viewModelScope, makes the repository call on the IO dispatcher and
 * handles the response on Main, so LiveData can be set with value. Failures go to inherited
 * BaseViewModel state (noNetworkMessage, errorMessage) or to startLogin.
 */
package com.tornerex.brileren.ui.personal.me

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeViewModel : BaseViewModel() {
    private val mRepository by lazy { MeRepository() }
    /**
     * Only set after a successful body parses to UserInfo; every failure path leaves the previous
     * value in place.
     */
    var userInfo: MutableLiveData<UserInfo> = MutableLiveData()
    fun getUserinfo(userId: String, ipArea: String? = null) {
        // this request runs without the progress dialog
        val isShowDialog = false
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog)
                    showDialog.value = true
                try {
                    val httpResult = withContext(Dispatchers.IO) {
                        mRepository.getUserinfo(userId,ipArea)
                    }
                    withContext(Dispatchers.Main) {
                        if (httpResult.isSuccessful) {
                            val baseResponse = httpResult.body()
                            baseResponse?.let {
                                if (baseResponse.success) {
                                    val result = ResponseHelper.parseResult(baseResponse, UserInfo::class.java)
                                    // A parse result of any other type is dropped without a
                                    // message.
                                    if (result is UserInfo) {
                                        userInfo.value = result
                                    }
                                } else {
                                    ResponseHelper.logResponse(baseResponse, "HTTP RESPONSE")

                                }
                            }
                        } else {
                            // An HTTP 401 status always sends the user to login.
                            if (401 == httpResult.code()) {
                                startLogin()
                            } else {
                                httpResult.errorBody()?.let {
                                    // A 401 found inside the error body only leads to login when a
                                    // non-empty "user_info" is stored, so a user with nothing
                                    // stored is not redirected.
                                    if (ResponseHelper.streamMatches(it, "it", this@MeViewModel, it, "401")) {
                                        //登录失效 跳转登录/
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            startLogin()
                                        }
                                    } else {
                                        stream2String(it)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Rethrown so cancellation, for example when viewModelScope is cancelled, is
                    // not reported as an error.
                    if (e is CancellationException) throw e
                    // A null message becomes the text "null", so it falls through to errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    if (isShowDialog)
                        showDialog.value = false
                }
            }
        }
    }

}
