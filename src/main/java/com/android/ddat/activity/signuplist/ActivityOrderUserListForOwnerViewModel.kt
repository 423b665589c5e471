/*
 * Holds the data and request flow for a screen that lists an activity's sign-up users and lets the
 * owner send sign-in reminders. loadUserList fetches the list through ActivityRepository and
 * publishes it in activityUserResponse. The two public remind methods both go through
 * remindUserToSignIn, which posts the reminder and then edits the already loaded list in place.
 * The loading dialog, error and no-network messages are shared LiveData that every request sets.
 */
package com.android.ddat.activity.signuplist

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.RemindSignInRequest
import com.android.ddat.activity.response.ActivityUserListResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.tornerex.common.utils.NetWorkUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every request runs in viewModelScope, so coroutines still in flight are cancelled when the view
 * model is cleared.
 */
class ActivityOrderUserListForOwnerViewModel : BaseViewModel() {
    /**
     * Built on first use, so a view model that never sends a request never creates a repository.
     */
    private val mRepository: ActivityRepository by lazy {
        ActivityRepository()
    }

    /**
     * Written only on the main thread; remindUserToSignIn changes the object held here without
     * assigning a new one, so observers of this field are not notified by reminders.
     */
    private val _activityUserResponse = MutableLiveData<ActivityUserListResponse>()
    val activityUserResponse: LiveData<ActivityUserListResponse> = _activityUserResponse

    /**
     * Carries the userId of the last successful reminder, or null when all users were reminded.
     */
    private val _signInRemindResult = MutableLiveData<String?>()
    val signInRemindResult: LiveData<String?> = _signInRemindResult

    /**
     * 加载用户列表
     */
    fun loadUserList(activityId: String) {
        // The outer switch to Main lets the showDialog and LiveData assignments use value, which
        // must be set on the main thread; only the repository call runs on IO.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response =
                            mRepository.getActivitySignInUsers(IdRequest(activityId))
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful HTTP response with a null body sets no result and
                                // no message; the dialog is still hidden in finally.
                                response.body()?.let { base ->
                                    if (base.success) {
                                        _activityUserResponse.value =
                                            ResponseHelper.parseResultT<ActivityUserListResponse>(
                                                base,
                                                ActivityUserListResponse::class.java
                                            )
                                    } else {
                                        CLog.d(
                                            "HTTP RESPONSE",
                                            base.toString()
                                        )
                                        // A request that reached the server but was refused shows
                                        // the server's own message.
                                        errorMessage.value = base.message
                                    }
                                }

                            } else {
                                // A 401 status code always starts login, whatever is stored
                                // locally.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        // Other failures are judged by their body text, so any
                                        // body containing "401" is handled as a login problem even
                                        // when the status code differs.
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {
                                            // Here login is started only when a non-empty
                                            // user_info value is stored; the message is shown in
                                            // both cases.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value =
                                                errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // e.message.toString() turns a null message into the text "null", so such a
                    // throwable goes to errorMessage with a null value.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on every path, including thrown errors, so the dialog is never left
                    // open.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * 提醒用户签到
     * @param activityId 活动ID
     * @param userId 用户ID（可为null，表示提醒所有用户）
     */
    private fun remindUserToSignIn(activityId: String, userId: String?) {
        // Unlike loadUserList, this path checks connectivity first and sends nothing when offline.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
        } else {
            // Same structure as loadUserList: dialog on Main, request on IO, results back on Main.
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val request = RemindSignInRequest(activityId, userId)
                            val response = mRepository.remindUserToSignIn(request)
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let { base ->
                                        if (base.success) {
                                            AesEncode.desEncrypt(base.result)

                                            // Both edits act on the list from the last
                                            // loadUserList; if none has loaded yet, the safe calls
                                            // skip them and only the messages are set.
                                            _activityUserResponse.value?.updateSignInStatus()
                                            // 更新未签到列表中用户的提醒状态
                                            _activityUserResponse.value?.noSignInList?.forEach { user ->
                                                // 如果是提醒所有用户，或者是特定用户
                                                if (userId == null || user.userId == userId) {
                                                    // A null userId marks every user in noSignInList;
                                                    // for example remindUser("a1", "u7") marks only
                                                    // entries whose userId is "u7", including any
                                                    // duplicates.
                                                    user.updateSignInRemind()
                                                }
                                            }

                                            // 通知UI更新提醒状态
                                            _signInRemindResult.value = userId

                                            // The success notice goes out through errorMessage,
                                            // the same channel that failures use.
                                            errorMessage.value = "已向用户发送签到提醒"
                                        } else {
                                            // Failed business results show whatever
                                            // ResponseHelper.logResponseMessage returns.
                                            errorMessage.value =
                                                ResponseHelper.logResponseMessage(
                                                    base,
                                                    "HTTP RESPONSE"
                                                )
                                        }
                                    }
                                } else {
                                    // Same 401 handling as loadUserList, except here the message
                                    // is set before login is started.
                                    if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        response.errorBody()?.let {
                                            val errorText = stream2String(it)
                                            if (errorText.contains("401")) {
                                                errorMessage.value = "请先登录"
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    startLogin()
                                                }
                                            } else {
                                                errorMessage.value =
                                                    errorText
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Lookup failures whose message contains "Unable to resolve host" go to
                        // the no-network message; everything else goes to errorMessage.
                        if (e.message.toString().contains("Unable to resolve host")) {
                            noNetworkMessage.value = e.message
                        } else {
                            errorMessage.value = e.message
                        }
                    } finally {
                        // Always hides the dialog shown at the start of this request.
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * 提醒所有未签到用户
     */
    fun remindAllUser(activityId: String) {
        // Passing null asks remindUserToSignIn to mark every user in the loaded noSignInList.
        remindUserToSignIn(activityId, null)
    }

    /**
     * 提醒指定用户
     */
    fun remindUser(activityId: String, userId: String) {
        // Only entries of noSignInList with this exact userId are marked afterwards.
        remindUserToSignIn(activityId, userId)
    }
}
