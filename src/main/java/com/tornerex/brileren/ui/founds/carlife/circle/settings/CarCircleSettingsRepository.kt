/*
 * Gives the club settings screen suspend calls for removing a club, reading and editing its info,
 * removing a member and updating its location. Each method forwards its request body unchanged to
 * the matching ApiService call and returns the raw Retrofit Response, so checking the HTTP status
 * and the BaseResponse body is left to the caller.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.settings

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ClubEditRequestBody
import com.tornerex.brileren.data.bean.request.ClubLocationRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.brileren.social.R
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class CarCircleSettingsRepository : BaseRepository() {
    /**
     * Built on first use, not at construction.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun removeClub(req: IdRequest): Response<BaseResponse> = apiService.removeClub(req)
    suspend fun clubInfo(req: IdRequest): Response<BaseResponse> = apiService.clubInfo(req)

    suspend fun clubEdit(req: ClubEditRequestBody): Response<BaseResponse> = apiService.clubEdit(req)

    suspend fun clubRemoveUser(req: IdRequest): Response<BaseResponse> = apiService.clubRemoveUser(req)

    suspend fun updateClubLocation(req: ClubLocationRequestBody): Response<BaseResponse> = apiService.updateClubLocation(req)
}
