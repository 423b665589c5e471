/*
 * Applies the reply to a guide query to MessageDetailViewModel on the main thread, as called from
 * guideQueryWork. A successful body is decrypted with AesEncode and written to guide. Body-level
 * failures, 401 statuses and other error bodies go to errorMessage, and the 401 cases show the
 * login prompt and may call startLogin.
 */
package com.tornerex.brileren.ui.personal.message

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal suspend fun guideQueryResponse(
    httpResponse: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: MessageDetailViewModel,
) {
    if (httpResponse.isSuccessful) {
        val body = httpResponse.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                // A String result is stored as it is. Null or any other type sets guide to null,
                // so on success observers always get a fresh value that replaces an earlier guide.
                when (val guideText = AesEncode.desEncrypt(body.result)) {
                    is String -> {
                        viewModel.guide.value = guideText
                    }

                    else -> {
                        viewModel.guide.value = null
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
                    // Whether startLogin runs alongside the prompt depends only on whether stored
                    // user_info is non-empty.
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
