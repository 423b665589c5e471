/*
 * Turns a Retrofit response into the view model's submit result and error message. A successful
 * HTTP response's body is read as a BaseResponse, and its success flag decides the outcome. An
 * HTTP 401 starts login, and any other error body is read as text and checked for 401 before it is
 * reported.
 */
package com.android.ddat.social.withdraw

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import retrofit2.Response

internal suspend fun handleWithdrawAccountResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: CreateWithdrawAccountViewModel
) {
    if (response.isSuccessful) {
        // A successful response with a null body sets neither the submit result nor the error
        // message.
        val baseEntity = response.body() as BaseResponse?
        if (baseEntity != null) {
            if (baseEntity.success) {
                val str = baseEntity.result
                // The decrypted result is not used; success is reported either way
                AesEncode.desEncrypt(str)
                viewModel._submitResult.value = true
            } else {
                val errMessage = ResponseHelper.logResponseMessage(baseEntity, "HTTP RESPONSE")
                viewModel._submitResult.value = false
                viewModel.errorMessage.value = errMessage
            }
        }
    } else {
        // Only a 401 status code starts login unconditionally; for other error codes, the error
        // body text decides what happens.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            baseViewModel.startLogin()
            viewModel._submitResult.value = false
            viewModel.errorMessage.value = "请先登录"
        } else {
            // With no error body, nothing is reported for this failure.
            response.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                if (errorText.contains("401")) {
                    // Login starts only when stored user_info data is non-empty; otherwise only
                    // the message is set.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        viewModel._submitResult.value = false
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    } else {
                        viewModel._submitResult.value = false
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    viewModel._submitResult.value = false
                    viewModel.errorMessage.value = errorText
                }
            }
        }
    }
}
