/*
 * Loads data for a task center screen: the user's info, two task lists, and whether sign-in and
 * evaluation are currently available. Each public method starts one request through the
 * BaseViewModel launch helpers with no loading dialog. Its success callback writes the result into
 * a private MutableLiveData that is exposed read-only. The methods share no state besides the two
 * repositories, so they can be called in any order.
 */
package com.android.ddat.task

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.TaskListRequest
import com.android.ddat.api.response.TaskCanUseResponse
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.login.login.LoginRepository
import com.android.ddat.user.export.entity.TaskResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils

class SocialTaskCenterViewModel : BaseViewModel() {

    // 懒加载LoginRepository和UserRepository
    private val mRepository by lazy { LoginRepository() }
    private val mUserRepository by lazy { UserRepository() }

    // 用户信息
    private val _myUserInfo = MutableLiveData<UserInfo>()
    /**
     * The custom getter returns the same object typed as LiveData, so only this class can publish
     * values.
     */
    val myUserInfo: LiveData<UserInfo> get() = _myUserInfo

    // 每日任务列表
    private val _dailyTaskList = MutableLiveData<List<TaskResponse>>()
    val dailyTaskList: LiveData<List<TaskResponse>> get() = _dailyTaskList

    // 新手任务列表
    private val _newbieTaskList = MutableLiveData<List<TaskResponse>>()
    val newbieTaskList: LiveData<List<TaskResponse>> get() = _newbieTaskList

    // 是否可以签到数据
    private val _queryCanSignActivityResult = MutableLiveData<TaskCanUseResponse>()
    val queryCanSignActivityResult: LiveData<TaskCanUseResponse>
        get() = _queryCanSignActivityResult

    // 是否可以做评测数据
    private val _queryCanEvaluateActivityResult = MutableLiveData<TaskCanUseResponse>()
    val queryCanEvaluateActivityResult: LiveData<TaskCanUseResponse>
        get() = _queryCanEvaluateActivityResult

    // 获取用户信息
    fun getMyInfo(userId: String) {
        launchWithComposeWithBaseResponse<UserInfo>({
            mRepository.getUserinfo(userId)
        }, {
            // Assigning value directly requires this callback to run on the main thread.
            _myUserInfo.value = it
        }, isShowDialog = false)
    }

    // 获取新用户任务列表
    fun getNewUserTaskList(userId: String) {
        // The newbie and daily lists use the same taskList call. Only the first argument differs
        // (2 here, 1 in getDailyTaskList), and each result goes to its own LiveData.
        val request = TaskListRequest(2, userId)
        // When offline, no request is made and observers get no update. The other three methods
        // launch without this check.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<TaskResponse>({
                mUserRepository.taskList(request)
            }, {
                _newbieTaskList.value = it
            }, isShowDialog = false)
        }
    }

    // 查询是否可以做评测
    fun queryCanEvaluateActivity() {
        // Evaluation and sign-in availability are separate calls with separate LiveData, so
        // observers of one are not notified by the other.
        launchWithComposeWithBaseResponse<TaskCanUseResponse>({
            mUserRepository.queryCanEvaluateActivity()
        }, {
            _queryCanEvaluateActivityResult.value = it
        }, isShowDialog = false)
    }

    // 查询是否可以签到
    fun queryCanSignActivity() {
        launchWithComposeWithBaseResponse<TaskCanUseResponse>({
            mUserRepository.queryCanSignActivity()
        }, {
            _queryCanSignActivityResult.value = it
        }, isShowDialog = false)
    }

    // 获取每日任务列表
    fun getDailyTaskList(userId: String) {
        val request = TaskListRequest(1, userId)
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<TaskResponse>({
                mUserRepository.taskList(request)
            }, {
                _dailyTaskList.value = it
            }, isShowDialog = false)
        }
    }
}
