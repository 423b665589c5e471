/*
 * Declares the Retrofit POST endpoint for the emoji list; it sends an empty body and returns the
 * raw BaseResponse wrapper.
 */
package com.android.ddat.library.keyboard

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IKeyboardApiService {

    /**
     * 获取表情列表
     */
    @POST("emote/list")
    suspend fun emojiList(@Body emptyRequest: EmptyRequest): Response<BaseResponse>
}
