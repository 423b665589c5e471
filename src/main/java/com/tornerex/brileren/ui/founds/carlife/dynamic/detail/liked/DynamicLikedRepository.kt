/*
 * Loads the list of users who liked a post by passing the request body straight to ApiService. The
 * caller gets the raw Retrofit response.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GiveLikeListRequestBody
import retrofit2.Response

/**
 * 点赞列表的数据仓库
 */
class DynamicLikedRepository : BaseRepository() {
    /**
     * Built lazily from RetrofitManager's shared instance; the extra parentheses change nothing.
     */
    private val apiService: ApiService by lazy {
        (RetrofitManager.instance.create(ApiService::class.java))
    }

    suspend fun dynamicGiveLikeListRequest(requestBody: GiveLikeListRequestBody): Response<BaseResponse> {
        return apiService.dynamicGiveLikeList(requestBody)
    }
}
