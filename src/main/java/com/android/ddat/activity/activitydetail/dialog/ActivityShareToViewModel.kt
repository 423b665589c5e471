/*
 * Reports that an activity was shared and publishes the outcome as a Boolean through shareResult.
 * Logged-out users get true at once, with no request. Logged-in users trigger a coroutine that
 * shows the progress flag and calls the repository on the IO dispatcher. It then returns to Main
 * to turn the HTTP response into true or false. Some paths, such as a null body, null error body
 * or host-lookup failure, post nothing, so observers cannot count on exactly one emission per
 * call.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ShareStatisticRequest
import com.android.ddat.app.export.IAccountInfoManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper

class ActivityShareToViewModel : BaseViewModel() {
    /**
     * Built only on the first logged-in report, so logged-out sessions never create the
     * repository.
     */
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }

    /**
     * Only this class sets the value; a repeated true or false still reaches active observers,
     * because MutableLiveData does not drop duplicates.
     */
    private val _shareResult = MutableLiveData<Boolean>()
    val shareResult: LiveData<Boolean> get() = _shareResult

    fun reportShare(mActivityId: String) {
        val isLogin = DRouter.build(IAccountInfoManager::class.java).getService().isLogin()
        if (!isLogin) {
            // Logged-out sharing counts as success with no request, and the progress flag never
            // changes.
            _shareResult.value = true
        } else {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // Raised before the try so that the finally block lowers it on every exit,
                    // including a thrown exception.
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepo.shareStatistic(
                                ShareStatisticRequest.getActivityShareStatisticRequest(
                                    mActivityId
                                )
                            )
                            // LiveData.setValue must run on the main thread, so the response is
                            // handled back on Main.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    val body = response.body()
                                    // A successful response with a null body leaves shareResult
                                    // unchanged.
                                    if (body != null) {
                                        if (body.success) {
                                            AesEncode.desEncrypt(body.result)
                                            _shareResult.value = true
                                        } else {
                                            ResponseHelper.logResponse(body, "HTTP RESPONSE")
                                            _shareResult.value = false
                                        }
                                    }
                                } else if (401 == response.code()) {
                                    // An HTTP 401 status opens the login flow and then reports
                                    // failure.
                                    startLogin()
                                    _shareResult.value = false
                                } else {
                                    val errorBody = response.errorBody()
                                    // A null error body on a non-401 failure posts no result.
                                    if (errorBody != null) {
                                        if (ResponseHelper.streamMatches(
                                                errorBody, "it", this@ActivityShareToViewModel, errorBody, "401"
                                            )
                                        ) {
                                            // Login is started only when a non-empty "user_info"
                                            // string is stored; otherwise this case is only a
                                            // failure.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                _shareResult.value = false
                                                startLogin()
                                            } else {
                                                _shareResult.value = false
                                            }
                                        } else {
                                            stream2String(errorBody)
                                            _shareResult.value = false
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Host lookup failures leave the result untouched
                        if (!e.message.toString().contains("Unable to resolve host")) {
                            _shareResult.value = false
                        }
                    } finally {
                        // Runs after success, failure, or a caught exception, so the dialog flag
                        // never stays true.
                        showDialog.value = false
                    }
                }
            }
        }
    }
}
