/*
 * Forwards a TaskRecordRequest to the Retrofit ApiService and returns the raw Response, so
 * checking the HTTP status and the BaseResponse body is up to the caller.
 */
package com.tornerex.brileren.ui.personal.task.rules

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.TaskRecordRequest
import retrofit2.Response

class ExpRulesRepository : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun taskRecord(req: TaskRecordRequest): Response<BaseResponse> = apiService.taskRecord(req)
}
