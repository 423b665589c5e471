/*
 * Forwards the new-fans list and the follow/unfollow call to ApiService, returning each raw
 * Response<BaseResponse>; a failed call throws to the caller rather than being caught here.
 */
package com.tornerex.brileren.ui.personal.follow.newfans

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.FollowAndFansRequest
import retrofit2.Response

class NewFansRepository : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun fansNew(req: FollowAndFansRequest): Response<BaseResponse> = apiService.fansNew(req)

    suspend fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest): Response<BaseResponse> =
        apiService.attentionOrCancelAuthor(req)
}
