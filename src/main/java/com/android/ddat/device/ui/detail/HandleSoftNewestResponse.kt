/*
 * Turns a newest-software query response into LiveData updates, following the same shape as the
 * guide handler. A successful body with success set is parsed by ResponseHelper.parseResult into
 * SoftNewestResponse and published to softNewestResponse. Every failure message, including server
 * failures and login prompts, is written to noNewVersion rather than errorMessage.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils

import com.android.ddat.device.api.response.SoftNewestResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

internal fun DeviceDetailViewModel.handleSoftNewestResponse(response: Response<*>, model: BaseViewModel) {
    if (response.isSuccessful) {
        response.body()?.run {
            val data = this as BaseResponse
            if (data.success) {
                val result = ResponseHelper.parseResult(data, SoftNewestResponse::class.java)
                // The safe cast yields null if parseResult returns another type, so observers of
                // softNewestResponse may receive null.
                softNewestResponse.value = result as? SoftNewestResponse
            } else {
                noNewVersion.value = ResponseHelper.logResponseMessage(data, "HTTP RESPONSE")
            }
        }
    } else {
        response.code()
        // An HTTP 401 status always starts login and posts the prompt to noNewVersion.
        if (401 == response.code()) {
            model.startLogin()
            noNewVersion.value = "请先登录"
        } else {
            response.errorBody()?.run {
                if (ResponseHelper.streamMatches(this, "it", model, this, "401")
                ) {
                    // With an empty stored user_info, only the prompt is posted and login is not
                    // started.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        noNewVersion.value = "请先登录"
                        model.startLogin()
                    } else
                        noNewVersion.value = "请先登录"
                } else {
                    // Any other error body is posted to noNewVersion as its raw text.
                    noNewVersion.value = model.stream2String(this)
                }
            }
        }
    }
}
