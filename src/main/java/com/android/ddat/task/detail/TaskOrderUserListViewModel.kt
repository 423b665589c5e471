/*
 * Loads the order users of one task through TaskRepository and publishes them to
 * taskOrderUserList, while errorMessage and showDialog from BaseViewModel carry errors and a
 * loading flag. Every load checks connectivity first, then launches in viewModelScope, sets
 * showDialog to true, runs the repository call on Dispatchers.IO and handles the response back on
 * the main dispatcher, clearing showDialog in a finally block. A successful body's result goes
 * through AesEncode.desEncrypt, Gson parses it as ListResponse<TaskOrderUser>, and each record
 * gets adId set to the task id. Two entry points fetch a fixed first page of 13 records, while
 * refreshTaskOrderUserList and loadMoreTaskOrderUserList page through getTaskOrderUserList, which
 * keeps mPageNo matched to the last page that loaded.
 */
package com.android.ddat.task.detail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.TaskOrderUser
import com.android.ddat.task.entity.request.TaskOrderUserListRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.ListResponseCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds a single LiveData for the user list, so whichever of the three loaders finishes last
 * decides what observers see.
 */
class TaskOrderUserListViewModel : BaseViewModel() {
    companion object {
        /**
         * The page size for paged loads and the threshold for the finished and hasNextPage flags
         * in all three loaders, even though the first two request 13 records per call.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * Created on first use, so a ViewModel that never loads builds no repository.
     */
    private val mRepository: TaskRepository by lazy { TaskRepository() }

    /**
     * This is the page counter used only by loadMoreTaskOrderUserList,
     * refreshTaskOrderUserList and getTaskOrderUserList; it starts at 1.
     */
    private var mPageNo = 1
    /**
     * Each ListResponseCallback pairs a first-page flag and a paging flag with the records; it is
     * written with postValue from inside coroutines.
     */
    private val _taskOrderUserList = MutableLiveData<ListResponseCallback<TaskOrderUser>>()
    val taskOrderUserList: LiveData<ListResponseCallback<TaskOrderUser>> = _taskOrderUserList
    /**
     * Always asks for page 1 with 13 records and leaves mPageNo untouched, so a later
     * loadMoreTaskOrderUserList still counts from the last paged load.
     */
    fun getLimitTaskOrderUserList(taskId: String) {
        // Without a connection, only the error is set and no coroutine starts, so showDialog is
        // never raised.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage
            .value = ("网络连接失败")
            return
        }
        // viewModelScope cancels this job when the ViewModel is cleared; the finally block below
        // still clears showDialog on cancellation.
        viewModelScope
            .launch {
                showDialog
                    .value = (true)
                try {
                    // Only the network call leaves the main thread; the decoding and LiveData
                    // writes that follow run on the main dispatcher.
                    val response = withContext (Dispatchers.IO) {   //请求接口
                        mRepository
                            .getTaskOrderUsers (
                                TaskOrderUserListRequest (
                                    pageNo = 1,
                                    pageSize = 13,
                                    id = taskId
                                )
                            )
                    }
                    // 处理请求结果，在主线程里
                    try {
                        // A 2xx response with a null body falls through every branch, so no list
                        // and no error are published.
                        if (response.isSuccessful) {
                            val baseResponse = response.body()
                            if (baseResponse != null) {
                                if (baseResponse.success) {
                                    // The encoded result string must be turned into JSON text
                                    // before Gson can read it; a failure here or in parsing is
                                    // caught by the inner catch and shown as the message.
                                    val desResponse: String = AesEncode.desEncrypt(baseResponse.result)
                                    val resultBody: ListResponse<TaskOrderUser> =
                                        Gson().fromJson(
                                            desResponse,
                                            object : TypeToken<ListResponse<TaskOrderUser>>() {}.type
                                            )
                                    // Compares against PAGE_SIZE rather than the 13 requested:
                                    // with 13 records, 13 < 20 gives true, and with none, 0 < 20
                                    // gives true as well.
                                    val finished = (resultBody.records?.size ?: 0) < PAGE_SIZE
                                    val list = (resultBody.records ?: listOf())
                                        .toMutableList()
                                        .apply {
                                            // Tags each user with the task id so later handling
                                            // can tell which task the row belongs to.
                                            forEach { it.adId = taskId }
                                        }
                                    // 记录数超过12条时，最后一项显示更多图标
                                    list.lastOrNull()
                                        ?.apply {
                                            // Uses the raw record count: 13 records give 13 > 12
                                            // and set the icon, 12 leave it false, and an empty
                                            // list has no last item, so nothing is set.
                                            showMoreIcon = (resultBody.records?.size ?: 0) > 12
                                        }
                                    // The first argument is always true here, so observers treat
                                    // every result of this method as a first page.
                                    _taskOrderUserList
                                        .postValue (
                                            ListResponseCallback (
                                                true,
                                                finished,
                                                list
                                            )
                                        )
                                } else {
                                    // The server's message is put into a string template, so a
                                    // null message shows as the text "null".
                                    errorMessage
                                        .value = ("${baseResponse.message}")
                                }
                            }
                        } else {
                            // Non-2xx responses are reported only when an error body exists;
                            // without one the call ends silently.
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                val errorText = stream2String(errorBody)
                                // Detects authorization failure by searching the error body text
                                // for "401", not by the HTTP status code.
                                if (errorText.contains("401")) {
                                    // startLogin runs only when a non-empty "user_info" string is
                                    // stored, but the login prompt message is set in both cases.
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = errorText
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Catches problems while handling a response, such as decoding or JSON
                        // errors, and logs them under the BaseViewModel tag.
                        errorMessage.value = e.message
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // Catches failures of the request itself, such as host lookup or IO errors;
                    // both branches put the exception message into errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on success, failure and cancellation alike, so the dialog never stays
                    // open after this job ends.
                    showDialog
                        .value = (false)
                }
            }
    }

    /**
     * 获取分页任务订单用户列表
     */
    fun getTaskOrderUsersForOwner (taskId: String) {
        // 检查当前网络是否可用
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Same offline handling as the other loaders: set the error and return before any
            // dialog is shown.
            errorMessage
                .value = ("网络连接失败")
            return
        }
        // Follows the same request, decode and error steps as getLimitTaskOrderUserList, and also
        // calls getTaskOrderUsers, not getTaskOrderUsersForOwner.
        viewModelScope
            .launch {
                // 显示Dialog
                showDialog
                    .value = (true)
                try {
                    // The page and size are fixed at 1 and 13, so every call returns the same
                    // first slice.
                    val response = withContext (Dispatchers.IO) {   //请求接口
                        mRepository
                            .getTaskOrderUsers (
                                TaskOrderUserListRequest (
                                    pageNo = 1,
                                    pageSize = 13,
                                    id = taskId
                                )
                            )
                    }
                    // 处理请求结果，在主线程里
                    try {
                        if (response.isSuccessful) {
                            val baseResponse = response.body()
                            if (baseResponse != null) {
                                if (baseResponse.success) {
                                    val desResponse: String = AesEncode.desEncrypt(baseResponse.result)
                                    val resultBody: ListResponse<TaskOrderUser> =
                                        Gson().fromJson(
                                            desResponse,
                                            object : TypeToken<ListResponse<TaskOrderUser>>() {}.type
                                            )
                                    //  判断是否有下一页数据
                                    val hasNextPage = (resultBody.records?.size ?: 0) < PAGE_SIZE
                                    // For 13 records hasNextPage is 13 < 20, true; it is true
                                    // whenever fewer than 20 come back, including none.
                                    val list = (resultBody.records ?: listOf())
                                        .toMutableList()
                                        .apply {
                                            forEach { it.adId = taskId }
                                        }
                                    // 记录数超过12条时，最后一项显示更多图标
                                    list.lastOrNull()
                                        ?.apply {
                                            // The same rule as above: the last user shows the more
                                            // icon only when more than 12 records came back.
                                            showMoreIcon = (resultBody.records?.size ?: 0) > 12
                                        }
                                    // 提交UI更新操作
                                    _taskOrderUserList
                                        .postValue (
                                            ListResponseCallback (
                                                true,
                                                hasNextPage,
                                                list
                                            )
                                        )
                                } else {
                                    // 返回错误信息
                                    errorMessage
                                        .value = ("${baseResponse.message}")
                                }
                            }
                        } else {
                            // Error bodies are handled as in the other loaders, matching "401" in
                            // the text to prompt login.
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                val errorText = stream2String(errorBody)
                                if (errorText.contains("401")) {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = errorText
                                }
                            }
                        }
                    } catch (e: Exception) {
                        errorMessage.value = e.message
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // 隐藏Dialog
                    showDialog
                        .value = (false)
                }
            }
    }

    /**
     * The counter advances only after a page loads successfully, so a failed or skipped call
     * requests the same page again; the first load-more after a refresh passes page 2.
     */
    fun loadMoreTaskOrderUserList(taskId: String, taskDetailType: Int?) = getTaskOrderUserList(mPageNo + 1, taskId, PAGE_SIZE, taskDetailType)

    /**
     * Resets the counter before the request, so a load-more issued while this refresh is still
     * running asks for page 2.
     */
    fun refreshTaskOrderUserList(taskId: String, taskDetailType: Int?) {
        mPageNo = 1
        getTaskOrderUserList(1, taskId, PAGE_SIZE, taskDetailType)
    }

    /**
     * 获取分页任务订单用户列表
     */
    private fun getTaskOrderUserList (
        pageNo: Int,
        taskId: String,
        pageSize: Int,
        taskDetailType: Int?
    ) {
        // 检查当前网络是否可用
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // An offline refresh still leaves mPageNo at 1, because the reset happens before this
            // check.
            errorMessage
                .value = ("网络连接失败")
            return
        }
        viewModelScope
            .launch {
                // 显示Dialog
                showDialog
                    .value = (true)
                try {
                    val response = withContext (Dispatchers.IO) {   //请求接口
                        // taskDetailType 1 selects getTaskOrderUsersForOwner; null or any other
                        // value uses getTaskOrderUsers, with the same request fields either way.
                        if (taskDetailType == 1) {
                            mRepository
                                .getTaskOrderUsersForOwner (
                                    TaskOrderUserListRequest (
                                        pageNo = pageNo,
                                        pageSize = pageSize,
                                        id = taskId
                                    )
                                )
                        } else {
                            mRepository
                                .getTaskOrderUsers (
                                    TaskOrderUserListRequest (
                                        pageNo = pageNo,
                                        pageSize = pageSize,
                                        id = taskId
                                    )
                                )
                        }
                    }
                    // 处理请求结果，在主线程里
                    try {
                        // The response handling matches the other loaders, except that the page
                        // counter moves and the first argument of the callback depends on pageNo.
                        if (response.isSuccessful) {
                            val baseResponse = response.body()
                            if (baseResponse != null) {
                                if (baseResponse.success) {
                                    // Any exception while decoding or parsing skips the mPageNo
                                    // update, so the next load-more asks for the same page again.
                                    val desResponse: String = AesEncode.desEncrypt(baseResponse.result)
                                    val resultBody: ListResponse<TaskOrderUser> =
                                        Gson().fromJson(
                                            desResponse,
                                            object : TypeToken<ListResponse<TaskOrderUser>>() {}.type
                                            )
                                    //  判断是否有下一页数据
                                    val hasNextPage = (resultBody.records?.size ?: 0) < pageSize
                                    // Stored only after a successful parse: if page 3 loads,
                                    // mPageNo becomes 3 and the next load-more asks for 4.
                                    mPageNo = pageNo
                                    // Keeps the parsed list object and sets adId on each user in
                                    // place; with pageSize 20, 20 records give hasNextPage false
                                    // and 7 give true.
                                    val list = (resultBody.records ?: listOf())
                                        .also { it.forEach { user -> user.adId = taskId } }
                                    // 提交UI更新操作
                                    _taskOrderUserList
                                        .postValue (
                                            ListResponseCallback (
                                                pageNo == 1,
                                                hasNextPage,
                                                list
                                            )
                                        )
                                } else {
                                    // 返回错误信息
                                    errorMessage
                                        .value = ("${baseResponse.message}")
                                }
                            }
                        } else {
                            // A failed page leaves mPageNo unchanged and posts no list, so
                            // observers keep the data they already have.
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                val errorText = stream2String(errorBody)
                                if (errorText.contains("401")) {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = errorText
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Logged under the BaseViewModel tag, as in the other loaders, with the
                        // exception message shown to the user.
                        errorMessage.value = e.message
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // Covers failures of the request itself; the exception message is shown
                    // whether or not it mentions host resolution.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // 隐藏Dialog
                    showDialog
                        .value = (false)
                }
            }
    }
}
