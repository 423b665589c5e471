/*
 * Wraps three ApiService calls and returns the raw Retrofit Response<BaseResponse>, so callers
 * check the HTTP status and body themselves. getUserinfo and share wrap the userId in a
 * UserIdRequestBody.
 */
package com.tornerex.brileren.ui.personal.task

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.TaskListRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class TaskCenterRepository : BaseRepository() {
    /**
     * Built from RetrofitManager.instance on the first call and reused after that.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun getUserinfo(userId: String): Response<BaseResponse> = apiService.getUserinfo(UserIdRequestBody(userId))

    suspend fun share(userId: String): Response<BaseResponse> = apiService.share(UserIdRequestBody(userId))

    suspend fun taskList(req: TaskListRequest): Response<BaseResponse> = apiService.taskList(req)

}
