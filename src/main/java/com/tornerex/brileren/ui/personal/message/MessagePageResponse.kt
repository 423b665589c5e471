/*
 * Applies a message page reply to MessageDetailViewModel on the main thread. On a successful body,
 * ResponseHelper.parseResult maps the result to MessagePaggingResponse, whose total and records go
 * to total and messageList; any other parse result sets messageList to null. Failed bodies, 401
 * statuses and other error bodies are reported through errorMessage, with the login prompt and
 * startLogin for the 401 cases.
 */
package com.tornerex.brileren.ui.personal.message

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.MessagePaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal suspend fun messagePageResponse(
    httpResponse: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: MessageDetailViewModel,
) {
    if (httpResponse.isSuccessful) {
        val body = httpResponse.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                when (val page = ResponseHelper.parseResult(
                    body,
                    MessagePaggingResponse::class.java
                ))
                {
                    is MessagePaggingResponse -> {
                        // total is written before messageList because setting the LiveData
                        // notifies active observers at once. Those observers can then already read
                        // the new total.
                        viewModel.total = page.total
                        viewModel.messageList.value = page.records
                    }
                    else -> {
                        // A null list, not an empty one, marks an unparsable page, and total keeps
                        // its previous value.
                        viewModel.messageList.value = null
                    }
                }
            } else {
                viewModel.errorMessage.value =
                    ResponseHelper.logResponseMessage(
                        body,
                        "HTTP RESPONSE"
                    )
            }
        }
    } else {
        if (401 == httpResponse.code()) {
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            val errorBody = httpResponse.errorBody()
            if (errorBody != null) {
                if (ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    }else{
                        viewModel.errorMessage.value = "请先登录"
                    }
                }else{
                    viewModel.errorMessage.value = baseViewModel.stream2String(errorBody)
                }
            }
        }
    }
}
