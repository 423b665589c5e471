/*
 * Runs the repository's task-center request on the IO dispatcher and hands back the raw Retrofit
 * response, leaving success and body checks to the caller.
 */
package com.android.ddat.amap.task

import com.android.ddat.amap.task.request.TaskListRequest
import com.tornerex.common.base.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun fetchTaskCenterResponse(viewModel: AdTaskCenterViewModel, request: TaskListRequest): Response<BaseResponse> {
    return withContext(Dispatchers.IO) {
        viewModel.mRepository.getTaskCenterData(request)
    }
}
