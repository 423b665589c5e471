/*
 * Gives the join-request screen list, review and accept-all calls against the club endpoints.
 * ApiService is made lazily on first use.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ClubApplyApproveRequest
import com.tornerex.brileren.data.bean.request.ClubApplyListRequest
import com.tornerex.brileren.data.bean.request.ClubIdRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * 入圈申请：列表、审核、全部同意，直接返回 Retrofit 的 Response
 */
class CarCircleJoinApplyRepository : BaseRepository() {

    /**
     * Built from RetrofitManager's shared instance on first access, then reused by all three
     * calls.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    /**
     * No error handling here; network exceptions reach the calling view model.
     */
    suspend fun clubApplyList(req: ClubApplyListRequest): Response<BaseResponse> = apiService.clubApplyList(req)

    suspend fun clubApplyApprove(req: ClubApplyApproveRequest): Response<BaseResponse> = apiService.clubApplyApprove(req)

    suspend fun clubApplyAgree(req: ClubIdRequest): Response<BaseResponse> = apiService.clubApplyAgree(req)
}
