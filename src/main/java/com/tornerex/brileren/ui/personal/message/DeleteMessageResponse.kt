/*
 * Turns the reply to a message-delete request into LiveData updates on MessageDetailViewModel, on
 * the main thread where deleteMessageWork calls it. A successful body sets successMessage, and a
 * body reporting failure sets errorMessage from ResponseHelper. A 401 status, or an error body
 * that ResponseHelper.streamMatches matches with "401", gives the login prompt and may start
 * login. Any other error body becomes errorMessage text.
 */
package com.tornerex.brileren.ui.personal.message

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal suspend fun deleteMessageResponse(
    httpResponse: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: MessageDetailViewModel,
) {
    if (httpResponse.isSuccessful) {
        // A null body on a successful reply falls through, and no LiveData changes.
        val body = httpResponse.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                when (val o = AesEncode.desEncrypt(body.result)) {
                    is String -> {
                    }

                    else -> {
                    }
                }
                viewModel.successMessage.value = "删除成功"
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
                    // Only a non-empty stored user_info also starts the login screen; without it,
                    // just the prompt is shown.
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
