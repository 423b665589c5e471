/*
 * Loads one page of task-center records. It shows a loading dialog if asked and fetches the
 * response off the main thread. A successful body is decrypted, parsed, stamped with the arrival
 * time and posted to _taskCenterData. Any failure becomes text in errorMessage, and the dialog is
 * hidden in finally whatever the outcome.
 */
package com.android.ddat.amap.task

import android.text.TextUtils
import com.android.ddat.amap.task.request.TaskListRequest
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadTaskCenterData(
    isShowDialog: Boolean,
    model:BaseViewModel,
    viewModel: AdTaskCenterViewModel,
    request: TaskListRequest,
    pageNo: Int
) {

    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        // The response returns to the caller's context for the run block. There showDialog and
        // errorMessage are set through .value, unlike the postValue used for the list.
        withContext(Dispatchers.IO) {

            fetchTaskCenterResponse(viewModel,request)

        }.run {
            try {
                if (isSuccessful) {
                    body()?.let { response ->
                        if (response.success) {
                            // The result field holds an encrypted string, which is decrypted to
                            // JSON before Gson parses it into a ListResponse of TaskEntity.
                            val result: String = AesEncode.desEncrypt(response.result)
                            val type = object : TypeToken<ListResponse<TaskEntity>>() {}.type
                            val listResponse: ListResponse<TaskEntity> = Gson().fromJson(result, type)

                            // A missing records field yields an empty list, which is then reported
                            // as the last page.
                            val data = listResponse?.records ?: emptyList()
                            val taskItems = ArrayList<TaskEntity>()
                            taskItems.addAll(data)


                            // Every task in this page gets the same millisecond timestamp taken
                            // once after parsing.
                            val responseTimestamp = System.currentTimeMillis() // 获取接口回应时间戳（毫秒）
                            taskItems.forEach {
                                it.responseTimeStamp = responseTimestamp
                            }

                            // refresh is true only for page 1. end is true when fewer than 10
                            // items arrive: 7 records gives end = true, while exactly 10 gives end
                            // = false so another page can be requested.
                            viewModel._taskCenterData.postValue(
                                TaskCenterListCallback(
                                    refresh = pageNo == 1,
                                    end = taskItems.size < 10,
                                    taskList = taskItems
                                )
                            )
                        } else {
                            viewModel.errorMessage.value = response.message.toString()
                        }
                    }
                } else {
                    errorBody()?.let { errorResponse ->
                        val errorBody = model.stream2String(errorResponse)
                        // Any error body containing the text 401 is treated as a login problem.
                        // startLogin runs only when stored user_info is non-empty, but the login
                        // message is set either way.
                        if (errorBody.contains("401")) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                model.startLogin()
                            viewModel.errorMessage.value = "请先登录"
                        } else {
                            viewModel.errorMessage.value = errorBody
                        }
                    }
                }
            } catch (e: Exception) {
                // Decryption or JSON parsing failures land here and surface only their message.
                viewModel.errorMessage.value = e.message
                CLog.e("BaseViewModel", e)
            }
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine stops instead of reporting it as an error.
        if (e is CancellationException) throw e
        if (e.message.toString().contains("Unable to resolve host")){
            viewModel.errorMessage.value = e.message
        }else{
            viewModel.errorMessage.value  = e.message
        }
    } finally {
        // The dialog is hidden on success, error and cancellation alike, but only if this call
        // showed it.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
