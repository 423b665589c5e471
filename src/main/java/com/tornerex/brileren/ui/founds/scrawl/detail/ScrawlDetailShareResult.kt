/*
 * Handles the retrofit response from the share call. A successful HTTP status with a body flagged
 * success passes its result to AesEncode.desEncrypt, and a flagged failure is logged. A 401 status
 * starts login directly. Other error statuses check the error body with
 * ResponseHelper.streamMatches.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class ScrawlDetailShareResult(
    private val response: Response<*>,
    private val model: BaseViewModel,
) {
    fun run() {
        if (response.isSuccessful) {
            val baseResponse = response.body() as BaseResponse<*>?
            if (baseResponse != null) {
                if (baseResponse.success) {
                    AesEncode.desEncrypt(baseResponse.result)
                } else {
                    ResponseHelper.logResponse(baseResponse, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                model.startLogin()
            } else {
                response.errorBody()?.let { responseBody ->
                    if (ResponseHelper.streamMatches(
                            responseBody,
                            "it",
                            model,
                            responseBody,
                            "401"
                        )
                    ) {
                        // On a match, login is started only if the stored user_info string is
                        // non-empty. A missing value reads as the default "" and skips login.
                        if (!TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            model.startLogin()
                        }
                    } else {
                        // Error bodies that don't match are handed to stream2String instead.
                        model.stream2String(responseBody)
                    }
                }
            }
        }
    }
}
