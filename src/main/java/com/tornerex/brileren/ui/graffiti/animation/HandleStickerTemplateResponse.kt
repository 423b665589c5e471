/*
 * Applies a sticker template HTTP response to the view model. A successful body is parsed as
 * StickersPaggingResponse, which sets stickersTotal and stickersList before updatePreviewLocalUrl
 * runs; a body with success false is only logged. A failed HTTP call leads to login, a check of
 * stored user info, or a string read of the error body.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.StickersPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal suspend fun GraffitiAnimationViewModel.handleStickerTemplateResponse(
    httpResponse: Response<*>,
    model: BaseViewModel
) {
    if (httpResponse.isSuccessful) {
        // A null body is skipped with no state change and no log.
        val response = httpResponse.body() as BaseResponse?
        if (response != null) {
            if (response.success) {
                (ResponseHelper.parseResult(
                    response,
                    StickersPaggingResponse::class.java
                ) as? StickersPaggingResponse)?.let { responseItem ->
                    stickersTotal = responseItem.total
                    // Assigning LiveData value needs the main thread, which
                    // requestStickerTemplateImageList provides by calling this on Main.
                    stickersList.value = responseItem.records
                    // Runs only after the total and records are replaced.
                    updatePreviewLocalUrl()
                }
            } else {
                (ResponseHelper.logResponse(response, "HTTP RESPONSE"))
            }
        }

    } else {
        httpResponse.code()
        // A 401 status goes straight to login without the stored user_info check used on the
        // error-body path.
        if (401 == httpResponse.code()) {
            model.startLogin()
        } else {
            val errorBody = httpResponse.errorBody()
            errorBody?.let { it ->
                if (ResponseHelper.streamMatches(it, "it", model, errorBody, "401")) {
                    // only a logged-in user is sent back to the login screen
                    if (TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {

                    } else {
                        model.startLogin()
                    }
                } else {
                    // An error body that does not match goes to stream2String instead of login.
                    model.stream2String(errorBody)
                }
            }
        }
    }
}
