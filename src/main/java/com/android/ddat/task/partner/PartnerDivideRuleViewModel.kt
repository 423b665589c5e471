/*
 * Loads a partner's ratio rules from TaskRepository and publishes the parsed result as LiveData
 * for an observing screen. getPartnerRules starts a coroutine on viewModelScope, runs the request
 * on the IO dispatcher, then switches back to Main before it touches LiveData, login navigation or
 * the dialog flag. A failure is only logged, except for 401 cases, which may call startLogin. The
 * LiveData changes only when the response is successful.
 */
package com.android.ddat.task.partner

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.request.PartnerQrCodeRequest
import com.android.ddat.task.entity.response.PartnerRuleResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PartnerDivideRuleViewModel : BaseViewModel() {

    /**
     * Built lazily, so no repository exists until getPartnerRules first needs one.
     */
    private val mRepository: TaskRepository by lazy { TaskRepository() }

    /**
     * Only this class writes the mutable holder. Observers see the read-only view below, and every
     * write goes through value on the main thread.
     */
    private val _partnerRuleResponse: MutableLiveData<PartnerRuleResponse> = MutableLiveData()
    val partnerRuleResponse: LiveData<PartnerRuleResponse> = _partnerRuleResponse

    fun getPartnerRules(partnerId: String) {
        // This is a local constant false, so the showDialog steps at the start and in finally
        // never run.
        val isShowDialog = false
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    // The network call runs on IO, which keeps the blocking request off the main
                    // thread.
                    withContext(Dispatchers.IO) {
                        CLog.d("AdTaskCenterViewModel", "getAdList block")
                        val request = PartnerQrCodeRequest(partnerId)
                        val result = mRepository.partnerRatioRules(request)
                        // The code switches back to Main because LiveData.value must be set on the
                        // main thread.
                        withContext(Dispatchers.Main) {
                            if (result.isSuccessful) {
                                val body = result.body()
                                if (body != null) {
                                    // A null body does nothing. A body with success false is only
                                    // logged, so observers keep their previous value.
                                    if (body.success) {
                                        // The as? cast yields null if parseResult returns another
                                        // type, and that null is still posted to observers.
                                        val data = ResponseHelper.parseResult(body, PartnerRuleResponse::class.java) as? PartnerRuleResponse
                                        CLog.d("AdTaskCenterViewModel", "getAdList success")
                                        _partnerRuleResponse.value = data
                                    } else {
                                        CLog.d("HTTP RESPONSE", body.toString())
                                        CLog.d(
                                            "AdTaskCenterViewModel",
                                            "getAdList error ${body.message}"
                                        )
                                    }
                                }
                            } else {
                                result.code()
                                // A 401 status calls startLogin at once, without checking stored
                                // user info.
                                if (401 == result.code()) {
                                    startLogin()
                                    CLog.d("AdTaskCenterViewModel", "getAdList error 请先登录")

                                } else {
                                    // A null error body skips all handling.
                                    result.errorBody()?.let {
                                        // 错误信息
                                        val errorText = stream2String(it)
                                        // For any other status, the error text is searched for
                                        // "401". For example, a 500 response whose body mentions
                                        // 401 is treated as logged out, but login starts only if a
                                        // non-empty "user_info" string is stored.
                                        if (errorText.contains("401")) {
                                            val gottenUserInfo =
                                                DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(gottenUserInfo)) {
                                                CLog.d(
                                                    "AdTaskCenterViewModel",
                                                    "getAdList error 请先登录"
                                                )
                                                startLogin()
                                            } else {
                                                CLog.d(
                                                    "AdTaskCenterViewModel",
                                                    "getAdList error 请先登录"
                                                )
                                            }
                                        } else {
                                            CLog.d(
                                                "AdTaskCenterViewModel",
                                                "getAdList error $errorText"
                                            )
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Host lookup failures are not logged
                    if (e.message.toString().contains("Unable to resolve host")) {
                        // The catch also covers failures from the inner dispatcher switches. A
                        // message containing "Unable to resolve host" is dropped silently, and a
                        // null message becomes "null" through toString.
                        e.message
                    } else {
                        CLog.d("AdTaskCenterViewModel", "getAdList error " + e.message)
                    }
                } finally {
                    if (isShowDialog) {
                        // Finally runs on Main even after an exception, so the dialog flag is
                        // always reset when it was set.
                        showDialog.value = false
                    }
                }
            }
        }
    }

}
