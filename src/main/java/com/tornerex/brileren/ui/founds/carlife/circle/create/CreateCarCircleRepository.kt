/*
 * Passes calls through to ApiService to upload a file part, add or update a club, fetch community
 * types and load club info by id. Each method returns the raw Retrofit Response with a
 * BaseResponse body, so callers must check the status and body themselves.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddClubRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.common.data.network.RetrofitManager
import okhttp3.MultipartBody
import retrofit2.Response

class CreateCarCircleRepository : BaseRepository() {
    /**
     * The service is created from RetrofitManager's shared instance on the first call, not when
     * the repository is constructed.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }
    suspend fun uploadFile(file: MultipartBody.Part): Response<BaseResponse> = apiService.uploadFile(file)
    /**
     * addClub and updateClub take the same request body type and differ only in the ApiService
     * method they call.
     */
    suspend fun addClub(req: AddClubRequestBody): Response<BaseResponse> = apiService.addClub(req)
    suspend fun updateClub(req: AddClubRequestBody): Response<BaseResponse> = apiService.updateClub(req)
    suspend fun getCommunityType(): Response<BaseResponse> = apiService.getCommunityType(
        EmptyRequest()
    )

    suspend fun clubInfo(req: IdRequest): Response<BaseResponse> = apiService.clubInfo(req)
}
