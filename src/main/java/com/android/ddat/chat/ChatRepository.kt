/*
 * Sends friend requests to the chat API. The Retrofit service is created on first use, and
 * friend() suspends until the raw Response arrives.
 */
package com.android.ddat.chat

import com.android.ddat.chat.request.FriendRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class ChatRepository : BaseRepository() {

    /**
     * 服务接口类，外部通过 [RetrofitManager] 获取
     */
    private val apiService: IChatApiService by lazy {
        // Kotlin's lazy is synchronized by default, so concurrent first accesses share one
        // instance.
        RetrofitManager.instance.create(
            IChatApiService::class.java
        )
    }

    suspend fun friend(
        req: FriendRequest
    ): Response<BaseResponse> {
        // Returns the full Retrofit Response, so callers check the HTTP status and body
        // themselves.
        return apiService.friend(
            req
        )
    }

}
