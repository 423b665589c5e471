/*
 * Maps a save-notice Retrofit response onto the edit view model's LiveData. A successful body with
 * success set gives a decrypted successMessage, every other outcome gives errorMessage, and some
 * 401 cases also call model.startLogin. Because it writes LiveData values directly, callers must
 * be on the main thread, as saveNoticeRequestBlock ensures.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.edit

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import java.net.HttpURLConnection

import retrofit2.Response

/**
 * 处理保存公告请求的响应
 */
internal fun saveNoticeResponseBlock(
    response: Response<BaseResponse<String>>,
    model: BaseViewModel,
    viewModel: CarCircleEditViewModel
) {
    if (response.isSuccessful) {
        // When the HTTP call succeeds but the body is null, neither message changes.
        response.body()?.let { value: BaseResponse<String> ->
            if (value.success) {
                val any = AesEncode.desEncrypt(value.result)
                // Only a String result from desEncrypt reaches successMessage; anything else
                // stores null.
                viewModel.successMessage.value =
                    if (any is String) any else null
            } else {
                val logResponseMessage =
                    ResponseHelper.logResponseMessage(value, "HTTP RESPONSE")
                viewModel.errorMessage.value = logResponseMessage
            }
        }
    } else {
        response.code()
        // A status of 401 triggers login unconditionally, before the message is set.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                    // For a matching error body, login is started only if the stored user_info
                    // string is non-empty; otherwise only the message is set.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        viewModel.errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    val body = model.stream2String(it)
                    viewModel.errorMessage.value = body
                }
            }
        }
    }
}
