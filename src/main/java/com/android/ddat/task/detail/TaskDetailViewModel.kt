/*
 * Loads one task's detail for a screen and reports the outcome through LiveData. getTaskDetail
 * turns on showDialog, fetches through the repository on the IO dispatcher, then switches back to
 * Main to read the HTTP response. A successful body whose success flag is set is parsed into a
 * TaskEntity and published through taskDetail. Other outcomes write a message to errorMessage, and
 * a 401 can also call startLogin.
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
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class TaskDetailViewModel : BaseViewModel() {
    /**
     * The repository is created on first use and reused for every later request from this view
     * model.
     */
    private val mRepository: TaskRepository by lazy {
        TaskRepository()
    }
    /**
     * Private mutable backing for taskDetail, so only this class can publish a task.
     */
    private val _taskDetail = MutableLiveData<TaskEntity>()

    val taskDetail: LiveData<TaskEntity> = _taskDetail

    fun getTaskDetail(taskId: String) {
        viewModelScope.launch {
            // showDialog and errorMessage are assigned with .value, which needs the main thread,
            // so the whole flow runs inside Main.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // Suspends on IO; any exception thrown by the call propagates to the catch
                        // block below.
                        val response: Response<*> = mRepository.getTaskDetail(TaskDetailRequest(taskId))
                        withContext(Dispatchers.Main) {
                            // A successful status with a null body skips the safe-call block, so
                            // neither a task nor an error is emitted.
                            if (response.isSuccessful) {
                                (response.body() as BaseResponse?)?.apply {
                                    if (success) {
                                        // A parsed result that is not a TaskEntity becomes null
                                        // through as?, and that null is still posted to observers.
                                        val data = ResponseHelper.parseResult(this, TaskEntity::class.java) as? TaskEntity
                                        _taskDetail.postValue(data)
                                    } else {
                                        // The body arrived, but its success flag is false, so the
                                        // logged response message is shown instead of data.
                                        errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                val code = response.code()
                                // A 401 status goes straight to login without reading the error
                                // body.
                                if (code == 401) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    // Other failing codes inspect the error body; a null error
                                    // body produces no message at all.
                                    response.errorBody()?.apply {
                                        // checks whether the error body reports a 401
                                        if (ResponseHelper.streamMatches(this, "it", this@TaskDetailViewModel, this, "401")) {
                                            // Login is opened only when a non-empty user_info
                                            // entry is stored; otherwise only the login prompt is
                                            // shown.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // The raw error body text becomes the displayed
                                            // message.
                                            errorMessage.value = stream2String(this)
                                        }
                                    }
                                }
                            }
                            return@withContext
                        }
                    }

                } catch (e: Throwable) {
                    // Network and parsing exceptions surface their message through errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on success, failure, exception and cancellation, so the loading
                    // indicator is always cleared.
                    showDialog.value = false
                }
            }
        }
    }

}
