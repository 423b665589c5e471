/*
 * Loads the current user's published tasks page by page and deletes single tasks, publishing
 * results through LiveData. Refresh and load-more both go through getMyPublishTaskList, which
 * checks connectivity, fetches one page on the IO dispatcher, decrypts the result with AesEncode,
 * parses it with Gson and posts a TaskCenterListCallback. pageNo is the state shared between
 * calls: refresh sets it to 1, and each successful fetch stores the page it received. Each
 * launched request sets showDialog to true first and sets it back to false in a finally block, and
 * each failure is reported through errorMessage.
 */
package com.android.ddat.task.mine

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.center.entity.TaskCenterListCallback
import com.android.ddat.task.entity.request.TaskDeleteRequest
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListRequest
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyPublishTaskInfoViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is built only when the first request runs.
     */
    private val mRepository by lazy {
        TaskRepository()
    }

    /**
     * Page pointer shared by refresh and load-more. Refresh resets it to 1, and each successful
     * load-more advances it to the page it received.
     */
    private var pageNo = 1

    /**
     * Each emission carries one page only, and its refresh flag tells the observer whether to
     * replace the shown list or append to it.
     */
    private val _taskCenterData = MutableLiveData<TaskCenterListCallback>()
    val taskCenterData: LiveData<TaskCenterListCallback> = _taskCenterData

    private val _deleteTask = MutableLiveData<TaskEntity>()
    val deleteTaskLiveData: LiveData<TaskEntity> = _deleteTask

    /**
     * The end flag adds this page's size to currentTotal as given and compares the sum with the
     * server total. For example, currentTotal 20, a page of 10 and a server total of 30 give 30 >=
     * 30, so end is true.
     */
    private fun getMyPublishTaskList(requestPageNo: Int, currentTotal: Int) {
        // Returns before launching, so showDialog is never raised and pageNo stays unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            showDialog.value = true
            try {
                // Only the network call runs on IO. The rest resumes on viewModelScope's main
                // dispatcher, where assigning LiveData.value is allowed.
                val response = withContext(Dispatchers.IO) {
                    mRepository.myPublishTaskList(
                        ListRequest(
                            pageNo = requestPageNo,
                            pageSize = 10,
                        )
                    )
                }
                // This inner try catches decryption and parsing failures and logs them. The outer
                // catch handles failures of the call itself.
                try {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                // The success payload arrives encrypted and must be turned back
                                // into JSON text before Gson can read it.
                                val originalText = AesEncode.desEncrypt(it.result)
                                // The TypeToken keeps the generic argument, so Gson builds
                                // TaskEntity records instead of generic maps.
                                val type = object : TypeToken<ListResponse<TaskEntity>>() {}.type
                                val taskCenter = Gson().fromJson<ListResponse<TaskEntity>>(
                                    originalText,
                                    type,
                                )
                                // A null parse result or null records counts as an empty page, and
                                // a callback is still posted for it.
                                val taskList = taskCenter?.records ?: listOf()
                                val total = currentTotal + taskList.size
                                // pageNo advances only here, after a successful parse. A failed
                                // load-more therefore leaves it alone, and a retry asks for the
                                // same page again.
                                pageNo = requestPageNo
                                // If the server total is missing, it counts as 0, so end is true.
                                _taskCenterData.value = TaskCenterListCallback(
                                    refresh = requestPageNo == 1,
                                    end = total >= (taskCenter?.total ?: 0),
                                    taskList = taskList,
                                )
                            } else
                                errorMessage.value =
                                    it.message.toString()
                        }
                    } else {
                        // For a non-success status, the error body is read as text and a 401 is
                        // detected by searching that text.
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            if (errorText.contains("401")) {
                                // Login is started only when stored user_info is non-empty, but
                                // the login message is shown either way.
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                    startLogin()
                                errorMessage.value = "请先登录"
                            } else
                                errorMessage.value = errorText
                        }
                    }
                } catch (exception: Exception) {
                    errorMessage.value = exception.message
                    CLog.e("BaseViewModel", exception)
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // This runs on every path after launch, including thrown exceptions, so the dialog
                // is always hidden.
                showDialog.value = false
            }
        }
    }

    /**
     * Unlike the list fetch, this makes no connectivity check and lets any network failure fall
     * into the Throwable catch.
     */
    fun deleteTask(taskEntity: TaskEntity) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    // The request runs on IO, and handling the response switches back to Main so
                    // the LiveData writes happen on the main thread.
                    withContext(Dispatchers.IO) {
                        val response =
                            mRepository.deleteTask(TaskDeleteRequest(id = taskEntity.id.orEmpty()))
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let { body ->
                                    if (body.success) {
                                        val original = AesEncode.desEncrypt(body.result)
                                        // Posts the entity the caller passed in, not data from the
                                        // response, so observers can find and remove it by
                                        // identity.
                                        _deleteTask.value = taskEntity
                                    } else
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(
                                                body, "HTTP RESPONSE",
                                            )
                                }
                            } else {
                                val error = response.code()
                                // An HTTP 401 status always starts login. Other codes fall back to
                                // searching the body text for "401", and then start login only
                                // when user_info is stored.
                                if (401 == error) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let { errorBody ->
                                        val errorText = stream2String(errorBody)
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else
                                                errorMessage.value = "请先登录"
                                        } else
                                            errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    fun loadMoreMyTaskList(currentTotal: Int) {
        // Requests the next page: the first load-more after a refresh requests page 2.
        getMyPublishTaskList(pageNo + 1, currentTotal)
    }

    fun refreshMyTaskList(currentTotal: Int) {
        // Reset before the request, so a failed refresh still makes the next load-more request
        // page 2.
        pageNo = 1
        getMyPublishTaskList(requestPageNo = 1, currentTotal)
    }
}
