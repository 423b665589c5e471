/*
 * Drives the settings screen's logout and site-detail requests and exposes the site detail as
 * LiveData. logout hands its work to the base class's launchWithCompose and reports through
 * successMessage or errorMessage. siteDetail runs its own coroutine: it raises the loading flag on
 * Main, calls the repository on IO, then switches back to Main to set siteDetail or start login.
 * updateSiteStatusToReview edits the held detail locally without a request.
 */
package com.tornerex.brileren.ui.personal.settings

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activityexport.entity.ActivitySiteDetailEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsViewModel : BaseViewModel() {

    val mRepository: SettingsRepository by lazy { SettingsRepository() }
    /**
     * A null value means no detail is available; failed, unauthorized and most erroring requests
     * set it to null.
     */
    private val _siteDetail = MutableLiveData<ActivitySiteDetailEntity?>()
    val siteDetail: MutableLiveData<ActivitySiteDetailEntity?>
        get() = _siteDetail

    fun logout() {
        launchWithCompose(
            block = {
                mRepository.logout()
            }, success = {
                if (it.success) {
                    // When the body's success flag is set, a fixed confirmation message is posted;
                    // otherwise the server's message goes to errorMessage.
                    successMessage.value = "成功退出登录"
                } else {
                    errorMessage.value = it.message
                }
            },
            error = {
                errorMessage.value = it
            },
            noNetWork = {
                errorMessage.value = it
            },
        )
    }

    fun siteDetail() {
        // 检查网络是否可用
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // With no connection the call returns at once, so the loading flag is never raised and
            // siteDetail keeps its previous value.
            return
        }
        //定义是否显示上面的进度条
        val showLoadingDialog = true
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (showLoadingDialog) {
                    showDialog.value = true
                }
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.siteDetail()
                        // Results are switched back to Main before touching LiveData, because
                        // setting value must happen on the main thread.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful HTTP status with a null body leaves siteDetail
                                // unchanged.
                                response.body()?.let {
                                    if (it.success) {
                                        // The parsed result is cast with as?, so anything that is
                                        // not an ActivitySiteDetailEntity becomes null.
                                        _siteDetail.value = ResponseHelper.parseResult(
                                            it, ActivitySiteDetailEntity::class.java
                                        ) as? ActivitySiteDetailEntity
                                    } else {
                                        ResponseHelper.logResponse(it, "HTTP RESPONSE")
                                        _siteDetail.value = null
                                    }
                                }
                            } else {
                                // HTTP 401 starts the login flow and clears the detail.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    _siteDetail.value = null
                                } else {
                                    response.errorBody()?.let {
                                        // Other error statuses check the error body through
                                        // ResponseHelper.streamMatches; on a match, login starts
                                        // only when stored user_info is non-empty, and the detail
                                        // is cleared either way.
                                        if (ResponseHelper.streamMatches(it, "it", this@SettingsViewModel, it, "401")) {
                                            val readStringData =
                                                DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(readStringData)) {
                                                _siteDetail.value = null
                                                startLogin()
                                            } else {
                                                _siteDetail.value = null
                                            }
                                        } else {
                                            // On no match, the error body is passed to
                                            // stream2String and the detail cleared.
                                            stream2String(it)
                                            _siteDetail.value = null
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (e: Throwable) {
                    e.message
                    // A message containing "Unable to resolve host" leaves siteDetail unchanged;
                    // any other exception, including one with a null message, sets it to null.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        _siteDetail.value = null
                    }
                } finally {
                    // finally lowers the loading flag on every path out of the try, matching the
                    // raise before it.
                    if (showLoadingDialog) {
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * 更新ViewModel中的值
     */
    fun updateSiteStatusToReview() {
        // 更新ViewModel中的值
        _siteDetail.value?.updateToInReview()
        // updateToInReview edits the current entity in place, then a copy is assigned so observers
        // are notified; with no current value, a new entity is built with only its last argument
        // set to "inReview".
        _siteDetail.value = _siteDetail.value?.copy() // 触发LiveData更新
            ?: ActivitySiteDetailEntity(
                null, null, null, null, null, null, null, null, null, null, null, "inReview"
            )
    }

}
