/*
 * ViewModel for an activity detail screen that loads an activity, deletes it, cancels it and signs
 * the user in to it, publishing each outcome through its own LiveData. Loading, deleting and
 * signing in go through the base class request helpers with success and error callbacks.
 * Cancelling runs its own coroutine: it shows the dialog on Main, calls the repository on IO, and
 * hops back to Main to read the HTTP response. A successful cancel calls getActivityDetail again,
 * so activityDetail observers receive the refreshed activity.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityDetailRequest
import com.android.ddat.activity.request.ActivitySignInRequest
import com.android.ddat.activity.response.ActivityDetailResponse
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import java.net.HttpURLConnection

class ActivityDetailViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by every request in this ViewModel.
     */
    private val mRepo by lazy {
        ActivityRepository()
    }
    /**
     * Each result has a private mutable holder and a public read-only LiveData, so only this class
     * can post values.
     */
    private val _activityDetail = MutableLiveData<ActivityDetailResponse>()
    val activityDetail: LiveData<ActivityDetailResponse> = _activityDetail

    private val _activityErrorMsg = MutableLiveData<String>()
    val activityErrorMsg: LiveData<String> = _activityErrorMsg

    private val _activitySignInResult = MutableLiveData<ActivitySignInCallback>()
    val activitySignInResult: LiveData<ActivitySignInCallback> = _activitySignInResult

    private val _activityDeleteResult = MutableLiveData<ActivityDeleteCallback>()
    val activityDeleteResult: LiveData<ActivityDeleteCallback> = _activityDeleteResult


    /**
     * The coordinates default to null, so callers without a location can still load; the reload
     * after a cancel sends only the id.
     */
    fun getActivityDetail(activityId: String, lat: Double? = null, lng: Double? = null) {
        val request = ActivityDetailRequest(activityId, lat, lng)
        // No loading dialog here, and only a successful call writes _activityDetail, so a failed
        // reload leaves the last detail in place.
        launchWithComposeWithBaseResponse<ActivityDetailResponse>(isShowDialog = false, block = {
            mRepo.activityDetail(request)
        }, success = {
            _activityDetail.value = it
        })
    }

    fun deleteActivity(activityId: String) {
        val request = IdRequest(activityId)
        // On success, code 0 is paired with the string the server returned.
        launchWithComposeWithBaseResponse<String>(isShowDialog = true, block = {
            mRepo.deleteActivity(request)
        }, success = {
            _activityDeleteResult.value = ActivityDeleteCallback(0, it)
        })
    }

    fun cancelActivity(activityId: String) {
        val request = IdRequest(activityId)
        viewModelScope.launch {
            // The whole body runs on Main because showDialog and errorMessage are set through
            // value, which LiveData only allows on the main thread.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    // Only the repository call runs on IO; the nested Main block below reads the
                    // response and writes LiveData.
                    withContext(Dispatchers.IO) {
                        val midd = mRepo.cancelActivity(request)
                        withContext(Dispatchers.Main) {
                            if (midd.isSuccessful) {
                                val response = midd.body()
                                response?.run {
                                    // The body's success flag decides the outcome; a null body
                                    // posts nothing, and the dialog is still cleared in finally.
                                    if (success) {
                                        val result = AesEncode.desEncrypt(response.result)
                                        DRouter.build(IToast::class.java).getService().showToast("活动已取消")
                                        // Reloads without lat or lng.
                                        getActivityDetail(activityId)
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                midd.code()
                                //401的直接跳转登录界面
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == midd.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    // For other failing statuses the error body is checked; a
                                    // missing error body posts nothing.
                                    midd.errorBody()?.run {
                                        //401的直接跳转登录界面
                                        if (ResponseHelper.streamMatches(
                                                this,
                                                "it",
                                                this@ActivityDetailViewModel,
                                                this,
                                                "401"
                                            )
                                        ) {
                                            //如果非空，说明有登录信息
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                // Stored user_info means the user had logged in, so
                                                // login is opened as well as the prompt.
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                //如果为空说明压根没登录
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // Any other error body is shown to the user as text.
                                            errorMessage.value = stream2String(this)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Exceptions whose message mentions an unresolved host post no error message;
                    // all others publish their message.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on every path, exceptions included, so the dialog never stays open.
                    showDialog.value = false
                }
            }
        }
    }

    fun signInActivity(activityId: String, lat: Double, lng: Double) {
        val request = ActivitySignInRequest(activityId, lat, lng)
        // A failure with no error object maps to code -1; a business error with code 5 and message
        // "x" posts ActivitySignInCallback(5, "x"), and success posts code 0.
        requestWithBaseResponse<String>(isShowDialog = true, block = {
            mRepo.signInActivity(request)
        }, sError = {
            _activityErrorMsg.value = it
        }, bError = {
            _activitySignInResult.value = ActivitySignInCallback(it?.code ?: -1, it?.message)
        }, success = {
            _activitySignInResult.value = ActivitySignInCallback(0)
        })
    }
}
