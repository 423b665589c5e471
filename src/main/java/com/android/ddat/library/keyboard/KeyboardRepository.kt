/*
 * Fetches the emoji list as a suspend call through a Retrofit service that is built on first use,
 * sending an empty request object.
 */
package com.android.ddat.library.keyboard

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.network.RetrofitManager

import retrofit2.Response

class KeyboardRepository : BaseRepository() {
    private val apiService: IKeyboardApiService by lazy {
        RetrofitManager.instance.create(IKeyboardApiService::class.java)
    }

    suspend fun getEmojiList(): Response<BaseResponse> {
        return apiService.emojiList(EmptyRequest())
    }
}
