/*
 * Retrofit interface with one suspending POST to dynamic/friend, sending a FriendRequest body and
 * returning the raw Response.
 */
package com.android.ddat.chat

import com.android.ddat.chat.request.FriendRequest
import com.tornerex.common.base.model.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IChatApiService {
    @POST("dynamic/friend")
    suspend fun friend(@Body req: FriendRequest): Response<BaseResponse>
}
