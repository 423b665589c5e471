/*
 * Turns a Retrofit sticker-page response into cached stickers or an error action. If the HTTP call
 * succeeds and the success flag is set, the body is parsed as StickersPaggingResponse and its
 * records go to cacheSticker under dir. If the flag is false, the response is only logged. HTTP
 * 401 starts a login, and other error bodies are checked for "401" before falling back to
 * stream2String.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.StickersPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * A null body, or a parse result of another type, yields null and nothing is cached.
 */
internal fun GraffitiAnimationViewModel.handleStickersResponse(
    httpResponse: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: GraffitiAnimationViewModel,
    dir: String,
) = if (httpResponse.isSuccessful)
    (httpResponse.body() as BaseResponse?)?.let { response ->
        if (response.success) (ResponseHelper.parseResult(response, StickersPaggingResponse::class.java) as? StickersPaggingResponse)
            ?.let { viewModel.cacheSticker(dir, it.records) }
        else ResponseHelper.logResponse(response, "HTTP RESPONSE")
    }
else if (401 == httpResponse.code()) baseViewModel.startLogin() else httpResponse.errorBody()?.let {
    // a 401 inside the error body asks for a new login only while a user is stored
    if (ResponseHelper.streamMatches(it, "it", baseViewModel, it, "401")) {
        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
            baseViewModel.startLogin()
        else Unit
    } else baseViewModel.stream2String(it)
}
