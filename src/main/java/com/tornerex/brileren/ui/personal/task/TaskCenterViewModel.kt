/*
 * Loads task-center data and exposes it to observers through LiveData. Each public method launches
 * a coroutine in viewModelScope and calls the repository. The raw Response then goes to a private
 * handler that posts parsed data or routes errors to login or to errorMessage. taskList checks
 * connectivity before any request. A successful share calls taskList again with the caller's
 * request. Values are set with postValue.
 */
package com.tornerex.brileren.ui.personal.task

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.user.export.entity.TaskResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.TaskListRequest
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.launch
import retrofit2.Response

class TaskCenterViewModel : BaseViewModel() {
    private val mRepository: TaskCenterRepository by lazy {
        TaskCenterRepository()
    }

    /**
     * Set only when the HTTP call and the body's success flag both hold and parsing yields a
     * UserInfo.
     */
    var userInfo = MutableLiveData<UserInfo>()
    /**
     * Fed by taskList requests whose type is 1.
     */
    var dailyTaskList = MutableLiveData<List<TaskResponse>>()
    /**
     * Fed by taskList requests whose type is 2.
     */
    var newbieTaskList = MutableLiveData<List<TaskResponse>>()

    fun getUserinfo(userId: String) {
        viewModelScope.launch {
            val result = mRepository.getUserinfo(userId)
            handleUserinfoResponse(result)
        }
    }

    fun share(userId: String, req: TaskListRequest) {
        viewModelScope.launch {
            val result = mRepository.share(userId)
            handleShareResponse(result, req)
        }
    }

    fun taskList(req: TaskListRequest) {
        // When there is no connection, a network-failure message goes to noNetworkMessage and no
        // request is made.
        if (!NetWorkUtils.isNetConnected(
                BaseApplication.baseAppContext
            )
        ) {
            noNetworkMessage.postValue("网络连接失败")
            return
        }

        viewModelScope.launch {
            val result = mRepository.taskList(req)
            handleTaskListResponse(result, req)
        }
    }

    /**
     * 处理用户信息请求结果
     */
    private fun handleUserinfoResponse(response: Response<BaseResponse>) {
        // HTTP 401 always starts login. Other failures read the error body. If streamMatches
        // reports "401", login starts only when a user_info entry is stored. Otherwise the body is
        // read through stream2String.
        if (response.isSuccessful) {
            response.body()?.let {
                if (it.success) {
                    val result = ResponseHelper.parseResult(it, UserInfo::class.java) as? UserInfo
                    result?.let { info -> userInfo.postValue(info) }
                } else {
                    ResponseHelper.logResponse(it, "HTTP RESPONSE")
                }
            }
        } else {
            if (401 == response.code()) {
                startLogin()
            } else {
                response.errorBody()?.let {
                    if (ResponseHelper.streamMatches(it, "it", this, it, "401")) {
                        // An empty or missing user_info entry means no stored session, so no login
                        // screen is opened.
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

    /**
     * 处理分享请求结果
     */
    private fun handleShareResponse(response: Response<BaseResponse>, req: TaskListRequest) {
        if (response.isSuccessful) {
            response.body()?.let {
                if (it.success) {
                    val result = AesEncode.desEncrypt(it.result) as? String

                    // The task list is fetched again with the same request, so the list matching
                    // req.type is posted anew.
                    taskList(req)
                } else {
                    ResponseHelper.logResponse(it, "HTTP RESPONSE")
                }
            }
        } else {
            if (401 == response.code()) {
                startLogin()
            } else {
                response.errorBody()?.let {
                    // Same error routing as the user-info handler.
                    if (ResponseHelper.streamMatches(it, "it", this, it, "401")) {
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

    /**
     * 处理任务列表请求结果
     */
    private fun handleTaskListResponse(response: Response<BaseResponse>, req: TaskListRequest) {
        if (response.isSuccessful) {
            response.body()?.let {
                if (it.success) {
                    // parseResultList can return null, and then neither list is updated.
                    val result = ResponseHelper.parseResultList(it, TaskResponse::class.java)

                    // req.type picks the target. For example, type 2 posts only to newbieTaskList.
                    // Types other than 1 and 2 are parsed but posted nowhere.
                    result?.let { resultList ->
                        if (req.type == 1) {
                            dailyTaskList.postValue(resultList)
                        }
                        if (req.type == 2) {
                            newbieTaskList.postValue(resultList)
                        }
                    }
                } else {
                    // A body with success false sends its message to errorMessage, so observers
                    // can show it.
                    val msg = it.message.toString()
                    errorMessage.postValue(msg)
                }
            }
        } else {
            // Unlike the other handlers, this one ignores response.code(). It searches the error
            // body text for "401", and any other text is posted to errorMessage as it is.
            response.errorBody()?.let {
                val errorText = stream2String(it)
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        startLogin()
                    }
                    // This is posted whether or not a stored user_info entry led to startLogin.
                    errorMessage.postValue("请先登录")
                } else {
                    errorMessage.postValue(errorText)
                }
            }
        }
    }
}
