/*
 * Turns a Retrofit add-feedback response into AdviceViewModel messages. A successful body whose
 * success flag is set yields a decrypted result in successMessage; any other case puts error text
 * in errorMessage. A 401 status, or an error body containing "401", may also start the login flow
 * through the BaseViewModel.
 */
package com.tornerex.brileren.ui.personal.advice

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

fun handleAddFeedbackResponse(
    response: Response<BaseResponse>,
    model: BaseViewModel,
    viewModel: AdviceViewModel
) {
    if (response.isSuccessful) {
        // A successful status with a null body sets neither message.
        response.body()?.let {
            if (it.success) {
                val result = it.result
                viewModel.successMessage.value = AesEncode.desEncrypt(result)
            } else {
                viewModel.errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
            }
        }
    } else {
        if (401 == response.code()) {
            model.startLogin()
            viewModel.errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                // The error body may still report an expired login
                if (errorText.contains("401")) {
                    // Login starts only when a non-empty user_info string is stored; otherwise
                    // only the message is set.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        viewModel.errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                        model.startLogin()
                    } else {
                        viewModel.errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                    }
                } else {
                    viewModel.errorMessage.value = errorText
                }
            }
        }
    }
}
