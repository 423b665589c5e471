package com.tornerex.brileren.ui.personal.message

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * Maps a delete reply to UI state. It sets LiveData through value, so it must run on the main
 * thread.
 */
internal suspend fun deleteMessageResponse(
    httpResponse: Response<*>,
    liveData: BaseViewModel,
    viewModel: MessageDetailViewModel,
) {
    if (httpResponse.isSuccessful) {
        // A successful response with a null body changes no state.
        val responseTemp = httpResponse.body() as BaseResponse?
        if (responseTemp != null) {
            if (responseTemp.success) {
                when (val o = AesEncode.desEncrypt(responseTemp.result)) {
                    is String -> {
                    }

                    else -> {
                    }
                }
                viewModel.successMessage.value = "删除成功"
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
        // A 401 status starts login at once, without reading the error body.
        if (401 == httpResponse.code()) {
            liveData.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            val result = httpResponse.errorBody()
            if (result != null) {
                // Another status whose error body matches 401 is also treated as logged out. Login
                // starts only when the stored user_info is non-empty, but the message is set
                // either way.
                if (ResponseHelper.streamMatches(result, "it", liveData, result, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        liveData.startLogin()
                    }else{
                        viewModel.errorMessage.value = "请先登录"
                    }
                }else{
                    // Any other error body is shown to the user as text.
                    viewModel.errorMessage.value = liveData.stream2String(result)
                }
            }
        }
    }
}
