/*
 * Fetches one user's registration detail for an activity and publishes it as LiveData for
 * observers. getResisterInfo launches in viewModelScope, raises the inherited showDialog flag on
 * the main thread, runs the repository call on IO, then returns to Main to post results, since
 * LiveData.value must be set on the main thread. Outcomes split three ways: a false success flag
 * is logged, HTTP 401 starts login, and other error bodies are read. The finally block clears
 * showDialog whatever happens.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.UserResisterDetailRequest
import com.android.ddat.activity.response.UserActivityResisterDetailResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityResisterInfoDetailViewModel: BaseViewModel() {

    /**
     * Built on first use, so the repository exists only once a request is made.
     */
    private val mRepo by lazy {
        ActivityRepository()
    }

    private val _userResisterFormDetail = MutableLiveData<UserActivityResisterDetailResponse>()
    /**
     * Exposes the same MutableLiveData object, so observers see each value set on the backing
     * field.
     */
    val userResisterFormDetail = _userResisterFormDetail

    fun getResisterInfo(id: String, userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Loading dialog stays visible until the request finishes or fails
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val request = UserResisterDetailRequest(id, userId)
                        val response = mRepo.resisterDetail(request)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    // A 2xx reply with a false success flag is only logged and a
                                    // null body is ignored, so the LiveData keeps its previous
                                    // value.
                                    if (it.success) {
                                        // If parseResult returns another type, the safe cast
                                        // yields null and observers receive null.
                                        _userResisterFormDetail.value = ResponseHelper.parseResult(it, UserActivityResisterDetailResponse::class.java) as? UserActivityResisterDetailResponse
                                    }else {
                                        ResponseHelper.logResponse(it, "HTTP RESPONSE")
                                    }
                                }
                            }else {
                                response.code()
                                // A 401 status goes to login at once, without checking for a
                                // stored user.
                                if (response.code() == 401) {
                                    startLogin()
                                }else {
                                    response.errorBody()?.let {
                                        // An error body carrying 401 only forces login when a user is stored
                                        if (ResponseHelper.streamMatches(it, "it", this@ActivityResisterInfoDetailViewModel, it, "401")) {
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
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        e.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

}
