/*
 * Applies one page of service messages from an HTTP reply to CustomViewModel: a successful body is
 * parsed as ServiceMessagePaggingResponse, the total is updated and serviceMessageResponseList is
 * replaced with the page's records. Failures follow the same path as the resend handler: a
 * non-success body yields a logged error text, a 401 status or a matching error body shows the
 * login prompt, and any other error body is turned into errorMessage text.
 */
package com.tornerex.brileren.ui.personal.custom

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.ServiceMessagePaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleServiceMessagePageResponse(
    httpResponse: Response<*>,
    model: BaseViewModel,
    viewModel: CustomViewModel
) {
    if (httpResponse.isSuccessful) {
        val baseResponse = httpResponse.body() as BaseResponse?
        when {
            baseResponse != null -> {
                if (baseResponse.success) {
                    val result =
                        ResponseHelper.parseResult(baseResponse, ServiceMessagePaggingResponse::class.java)
                    (result as? ServiceMessagePaggingResponse)?.apply {
                        // Total is set first and even when records is null, so a page without
                        // records still updates the count but leaves the previous list in place.
                        viewModel.setTotal(this.total)
                        this.records?.let { serviceMessageList ->
                            viewModel.serviceMessageResponseList.value = serviceMessageList
                        }
                    }
                } else {
                    val errorText = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                    viewModel.errorMessage.value = errorText
                }
            }
        }
    } else {
        when (401) {
            httpResponse.code() -> {
                model.startLogin()
                viewModel.errorMessage.value = "请先登录"
            }
            else -> httpResponse.errorBody()?.let { body ->
                ResponseHelper.streamMatches(body, "it", model, body, "401").let { matches ->
                    if (matches) {
                        val userInfo = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(userInfo)) {
                            viewModel.errorMessage.value = "请先登录"
                            model.startLogin()
                        } else {
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        // The error body is turned into text by model.stream2String and shown as
                        // the error.
                        val errorText = model.stream2String(body)
                        viewModel.errorMessage.value = errorText
                    }
                }
            }
        }
    }
}
