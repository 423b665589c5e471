/*
 * Fetches the user's clubs, the permission to create one, and the guide text, returning raw
 * Retrofit responses from a lazily built ApiService.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.my

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * 我的社圈：列表、创建权限、说明，直接返回 Retrofit 的 Response
 */
class MyCarCircleRepository : BaseRepository() {

    /**
     * Built from RetrofitManager's shared instance on first access.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> = apiService.guideQuery(req)

    /**
     * Needs no request body, and neither does purviewClub.
     */
    suspend fun myClub(): Response<BaseResponse> = apiService.myClub()

    suspend fun purviewClub(): Response<BaseResponse> = apiService.purviewClub()
}
