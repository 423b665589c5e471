/*
 * Sends an activity rating through ActivityRepository on the IO dispatcher and publishes the
 * outcome on the main thread through activityEvaluateResult. The showDialog flag is raised before
 * the request and cleared in finally, whatever the outcome. Outcomes are ActivityEvaluateCallback
 * values: 0 for success, the server's code for a rejected call, the HTTP code for an error body,
 * and -1 for a thrown exception.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityEvaluateRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityEvaluateViewModel : BaseViewModel() {

    /**
     * Built on first use, so a view model that never evaluates creates no repository.
     */
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }
    private val _activityEvaluateResult = MutableLiveData<ActivityEvaluateCallback>()
    val activityEvaluateResult: LiveData<ActivityEvaluateCallback> = _activityEvaluateResult

    fun evaluateActivity(activityId: String, activityScore: Float, organizationScore: Float, enableOverallScore: Float) {
        // toInt truncates toward zero, so a score of 4.5 is sent as 4 and 0.9 as 0.
        val request: ActivityEvaluateRequest = ActivityEvaluateRequest(activityId, activityScore.toInt(), organizationScore.toInt(), enableOverallScore.toInt())
        viewModelScope.launch(block = {
            withContext(Dispatchers.Main) {
                var isShowDialog = true
                if (isShowDialog)
                    showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val result = mRepo.evaluateActivity(request)
                        withContext(Dispatchers.Main) {
                            if (result.isSuccessful) {
                                // A successful response with an empty body posts nothing, so
                                // observers get no update.
                                result.body()?.let {
                                    if (it.success) {
                                        val data = AesEncode.desEncrypt(it.result)
                                        val isText = data is String
                                        // Code 0 with a null message is what observers receive as
                                        // success.
                                        _activityEvaluateResult.value = ActivityEvaluateCallback(0,null)
                                    } else {
                                        CLog.d("HTTP RESPONSE", it.toString())
                                        _activityEvaluateResult.value = ActivityEvaluateCallback(it.code,it.message)
                                    }
                                }
                            } else {
                                result.code()
                                // An HTTP 401 status goes straight to login and posts no callback.
                                if (401 == result.code()) {
                                    startLogin()
                                } else result.errorBody()?.let {
                                    // An unauthorized error body only leads to login when a user is stored
                                    val errorText = stream2String(it)
                                    if (errorText.contains("401")) {
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            startLogin()
                                        }
                                    } else _activityEvaluateResult.value = ActivityEvaluateCallback(result.code(), errorText)
                                }
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    // A failure thrown here, including one while reading the error body, reaches
                    // observers as code -1 with the exception's message.
                    _activityEvaluateResult.value = ActivityEvaluateCallback(-1, ex.message)
                } finally {
                    // Runs on every path, so the dialog shown at the start is always hidden again.
                    if (isShowDialog)
                        showDialog.value = false
                }
            }
        })
    }
}
