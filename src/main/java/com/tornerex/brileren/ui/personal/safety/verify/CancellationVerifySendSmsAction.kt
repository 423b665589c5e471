/*
 * Handles the response to the send-SMS verification request by setting successMessage or
 * errorMessage on the shared view model. Within execute, the HTTP status is checked first. A 2xx
 * response is judged by the envelope's success flag. Any other response is judged by its status
 * code and then by its error body text. Apart from the request it answers, the flow is the same as
 * in the email action.
 */
package com.tornerex.brileren.ui.personal.safety.verify

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class CancellationVerifySendSmsAction(
    private val response: Response<*>,
    private val viewModel: CancellationVerifyViewModel
) {

    fun execute() {
        when {
            // A 2xx response with a null body sets no field at all.
            response.isSuccessful -> {
                (response.body() as BaseResponse?)?.let { baseResponse ->
                    when {
                        baseResponse.success -> {
                            // Success always yields the same fixed message; the decrypted result
                            // does not affect it.
                            AesEncode.desEncrypt(baseResponse.result).also {
                                viewModel.successMessage.value =
                                    "发送成功"
                            }
                        }
                        else -> viewModel.errorMessage.value =
                            ResponseHelper.logResponseMessage(
                                baseResponse,
                                "HTTP RESPONSE"
                            )
                    }
                }
            }
            else -> {
                when {
                    // Only the exact 401 status goes to login directly, and here startLogin runs
                    // before the prompt.
                    401 == response.code() -> {
                        viewModel.startLogin()
                        viewModel.errorMessage.value =
                            "请先登录"
                    }
                    else -> {
                        // A missing error body leaves the view model untouched.
                        response.errorBody()?.also { responseBody ->
                            when {
                                // The check matches 401 anywhere in the text, so both {"code":401}
                                // and a message holding 14011 take the login path.
                                viewModel.stream2String(responseBody)
                                    .contains("401") -> {
                                    when {
                                        // With stored user_info, the prompt is set and then login
                                        // starts; with none, only the prompt is set.
                                        !TextUtils.isEmpty(
                                            DataStoreUtils.readStringData(
                                                "user_info",
                                                ""
                                            )
                                        ) -> {
                                            viewModel.errorMessage.value =
                                                "请先登录"
                                            viewModel.startLogin()
                                        }
                                        else -> viewModel.errorMessage.value =
                                            "请先登录"
                                    }
                                }
                                else -> {
                                    // All remaining failures display the error body text
                                    // unchanged.
                                    viewModel.errorMessage.value =
                                        viewModel.stream2String(responseBody)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
