/*
 * Pages club members for the admin screen, returning the raw Retrofit response so the caller
 * checks status and body.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.admin

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ClubPageUserRequestBody
import retrofit2.Response

/**
 * 社圈管理员：按身份查找社圈成员，直接返回 Retrofit 的 Response
 */
class CarCircleAdminRepository : BaseRepository() {

    /**
     * Built lazily from RetrofitManager's shared instance the first time clubPageUser runs.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun clubPageUser(req: ClubPageUserRequestBody): Response<BaseResponse> = apiService.clubPageUser(req)
}
