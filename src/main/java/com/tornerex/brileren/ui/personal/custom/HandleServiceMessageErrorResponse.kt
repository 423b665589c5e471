/*
 * Turns the HTTP reply to resending a service message into CustomViewModel state: a successful
 * body is parsed into AddMessageResponse and published on messageResent, while a failure becomes
 * an errorMessage and, when it counts as unauthorized, a call to model.startLogin(). A failure
 * counts as unauthorized either by a 401 status code or when ResponseHelper.streamMatches returns
 * true for the error body.
 */
package com.tornerex.brileren.ui.personal.custom

import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.AddMessageResponse
import com.tornerex.library.utils.DataStoreUtils
import android.text.TextUtils
import retrofit2.Response

internal fun handleServiceMessageErrorResponse(
    httpResponse: Response<*>, model: BaseViewModel, viewModel: CustomViewModel, position: Int
) {
    if (httpResponse.isSuccessful) {
        // A successful status with a null body falls through the when below and changes no state.
        val baseResponse = httpResponse.body() as BaseResponse?
        when {
            baseResponse != null -> {
                if (baseResponse.success) {
                    val result = ResponseHelper.parseResult(baseResponse, AddMessageResponse::class.java)
                    // If parsing does not yield an AddMessageResponse, messageResent is set to
                    // null; otherwise the passed position, e.g. 3, is written into the reply
                    // before it is published.
                    viewModel.messageResent.value = (result as? AddMessageResponse)?.apply {
                        this.position = position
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
                        // With no stored user_info only the prompt is shown; with any stored value
                        // the prompt is shown and login is started.
                        val userInfo = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(userInfo)) {
                            viewModel.errorMessage.value = "请先登录"
                            model.startLogin()
                        } else {
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        val errorText = model.stream2String(body)
                        viewModel.errorMessage.value = errorText
                    }
                }
            }
        }
    }
}
