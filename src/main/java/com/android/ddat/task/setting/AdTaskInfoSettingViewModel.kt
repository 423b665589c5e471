/*
 * Fetches the user's income information through TaskRepository and publishes it as LiveData for
 * the screen. getUserIncomeInfo runs the request on the IO dispatcher inside viewModelScope, then
 * switches back to Main to set either userIncomeData or the inherited errorMessage. A 401 result
 * may start the login flow, and thrown exceptions end up as error text.
 */
package com.android.ddat.task.setting

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.response.UserIncomeResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 任务信息
 */
class AdTaskInfoSettingViewModel : BaseViewModel() {
    /**
     * Created lazily, so the repository is only built on the first request.
     */
    private val mRepository by lazy { TaskRepository() }

    private val _userIncomeData = MutableLiveData<UserIncomeResponse>()
    val userIncomeData: MutableLiveData<UserIncomeResponse>
        get() = _userIncomeData


    fun getUserIncomeInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    // The request runs off the main thread, and the inner Main switch is needed
                    // because LiveData.value may only be set on the main thread.
                    withContext(Dispatchers.IO) {
                        // 请求网络
                        val mData: Response<BaseResponse> = mRepository.userIncomeInfo()
                        // 主线程，更新界面
                        withContext(Dispatchers.Main) {
                            if (mData.isSuccessful) {
                                // If a successful response has a null body, nothing is posted and
                                // no error is set.
                                mData.body()?.let { body ->
                                    when {
                                        body.success -> {
                                            // The safe cast gives null when parsing returns
                                            // another type, and that null is still posted to
                                            // observers.
                                            val data = ResponseHelper.parseResult(
                                                body,
                                                UserIncomeResponse::class.java
                                            ) as? UserIncomeResponse
                                            mData.apply {
                                                _userIncomeData.value = data
                                            }
                                        }

                                        else -> {
                                            // A body with success false is logged under the "HTTP
                                            // RESPONSE" tag, and the returned text is shown.
                                            errorMessage.value = ResponseHelper.logResponseMessage(
                                                body,
                                                "HTTP RESPONSE"
                                            )
                                        }
                                    }
                                }
                            } else {
                                // Unsuccessful response
                                if (mData.code() == 401) {
                                    // An HTTP 401 status always starts login and shows the login
                                    // prompt.
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    mData.errorBody()?.apply {
                                        // For other failing codes, the error body is checked
                                        // against "401" through streamMatches.
                                        if (ResponseHelper.streamMatches(this, "it", this@AdTaskInfoSettingViewModel, this, "401")) {
                                            val readStringData =
                                                DataStoreUtils.readStringData("user_info", "")
                                            // Login is only started when a non-empty "user_info"
                                            // value is stored, but the prompt is shown in both
                                            // cases.
                                            if (!TextUtils.isEmpty(readStringData)) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // Otherwise the raw error body text becomes the
                                            // message.
                                            errorMessage.value = stream2String(this)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (it: Throwable) {
                    // Network and parsing exceptions are caught here, and their message is
                    // forwarded to errorMessage, which may be null.
                    if (it.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = it.message
                    } else {
                        errorMessage.value = it.message
                    }
                }
            }
        }
    }

}
