/*
 * Handles the HTTP reply to sending a new service message. A parsed AddMessageResponse is
 * published on message; on failure the original request body is published on messageError instead
 * of an error text, so observers receive the unsent request itself. Login is started for a 401
 * status, or when the error body matches and user_info is stored.
 */
package com.tornerex.brileren.ui.personal.custom

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ServiceMessageRequestBody
import com.tornerex.brileren.data.bean.response.AddMessageResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleServiceMessageResponse(
    httpResponse: Response<*>,
    model: BaseViewModel,
    viewModel: CustomViewModel,
    req: ServiceMessageRequestBody
) {
    if (httpResponse.isSuccessful) {
        val baseResponse = httpResponse.body() as BaseResponse?
        when {
            baseResponse != null -> {
                if (baseResponse.success) {
                    val result = ResponseHelper.parseResult(baseResponse, AddMessageResponse::class.java)
                    // A body that does not parse as AddMessageResponse publishes null.
                    viewModel.message.value = result as? AddMessageResponse
                } else {
                    // The failure is only logged here; observers learn of it through req on
                    // messageError.
                    ResponseHelper.logResponse(baseResponse, "HTTP RESPONSE")
                    viewModel.messageError.value = req
                }
            }
        }
    } else {
        when (401) {
            httpResponse.code() -> {
                model.startLogin()
                viewModel.messageError.value = req
            }
            else -> httpResponse.errorBody()?.let { body ->
                ResponseHelper.streamMatches(body, "it", model, body, "401").let { matches ->
                    if (matches) {
                        val userInfo = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(userInfo)) {
                            viewModel.messageError.value = req
                            model.startLogin()
                        } else {
                            viewModel.messageError.value = req
                        }
                    } else {
                        model.stream2String(body)
                        viewModel.messageError.value = req
                    }
                }
            }
        }
    }
}
