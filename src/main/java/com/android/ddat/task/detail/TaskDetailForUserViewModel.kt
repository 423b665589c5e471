/*
 * Loads one task's detail for the user and exposes it as LiveData. getTaskDetail raises the
 * loading flag, fetches on the IO dispatcher, then returns to Main to publish the parsed entity or
 * an error message. The flag is cleared whatever the outcome. The repository is built on first use
 * and reused by later calls.
 */
package com.android.ddat.task.detail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.request.TaskDetailRequest
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TaskDetailForUserViewModel : BaseViewModel() {
    private val mRepository: TaskRepository by lazy { TaskRepository() }
    /**
     * Only getTaskDetail writes this; observers see it through the read-only taskDetail.
     */
    private val _taskDetail = MutableLiveData<TaskEntity>()
    val taskDetail: LiveData<TaskEntity> = _taskDetail

    fun getTaskDetail(taskId: String) {
        viewModelScope.launch {
            // The loading flag is set and cleared on Main, and the finally block lowers it even
            // when the request throws.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.getTaskDetailForUser(TaskDetailRequest(taskId))
                        // Switches back to Main so the assignments to errorMessage happen on the
                        // main thread.
                        withContext(Dispatchers.Main) {
                            val result = response.body()
                            if (response.isSuccessful) {
                                // A successful response with no body posts nothing and sets no
                                // error.
                                result?.let {
                                    if (it.success) {
                                        val data =
                                            ResponseHelper.parseResult(it, TaskEntity::class.java) as? TaskEntity
                                        _taskDetail.postValue(data)
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // An HTTP 401 status always starts login; any other failure is
                                // judged by its error body text.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let { body ->
                                        val bodyText = stream2String(body)
                                        // A body containing "401" anywhere counts as an auth
                                        // failure. Login is started only when a non-empty
                                        // user_info string is stored; otherwise only the login
                                        // prompt is shown.
                                        if (bodyText.contains("401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            errorMessage.value = bodyText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any thrown error, including a host lookup failure, is shown as its exception
                    // message.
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
}
