package com.tornerex.brileren.ui.personal.message

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * Publishes the guide text. It writes LiveData through value, so it must be called on the main
 * thread.
 */
internal suspend fun guideQueryResponse(
    httpResponse: Response<*>,
    liveData: BaseViewModel,
    viewModel: MessageDetailViewModel,
) {
    if (httpResponse.isSuccessful) {
        val responseTemp = httpResponse.body() as BaseResponse?
        if (responseTemp != null) {
            if (responseTemp.success) {
                // The result is decrypted before use. Any outcome that is not a String clears
                // guide to null instead of keeping the old text.
                when (val o = AesEncode.desEncrypt(responseTemp.result)) {
                    is String -> {
                        viewModel.guide.value = o
                    }

                    else -> {
                        viewModel.guide.value = null
                    }
                }
            } else {
                viewModel.errorMessage.value =
                    ResponseHelper.logResponseMessage(
                        responseTemp,
                        "HTTP RESPONSE"
                    )
            }
        }
    } else {
        httpResponse.code()
        // A 401 status triggers login immediately, and the error body is not read.
        if (401 == httpResponse.code()) {
            liveData.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            val result = httpResponse.errorBody()
            if (result != null) {
                // A body matching 401 is treated as an expired session, and login is started only
                // if user_info is stored.
                if (ResponseHelper.streamMatches(result, "it", liveData, result, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        liveData.startLogin()
                    }else{
                        viewModel.errorMessage.value = "请先登录"
                    }
                }else{
                    viewModel.errorMessage.value = liveData.stream2String(result)
                }
            }
        }
    }
}
