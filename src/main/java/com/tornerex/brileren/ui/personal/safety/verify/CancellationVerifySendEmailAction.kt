/*
 * Handles the response to the send-email verification request, reporting either a fixed success
 * message or an error through the shared view model. Control enters at execute, which splits first
 * on the HTTP status and then on the envelope's success flag or the error body text. The failure
 * handling is the same as in the delete-account and SMS actions; only the success branch differs.
 * Each instance holds one response and one view model.
 */
package com.tornerex.brileren.ui.personal.safety.verify

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class CancellationVerifySendEmailAction(
    private val response: Response<*>,
    private val viewModel: CancellationVerifyViewModel
) {

    fun execute() {
        when {
            response.isSuccessful -> {
                (response.body() as BaseResponse?)?.let { baseResponse ->
                    when {
                        // A false success flag is turned into message text by
                        // ResponseHelper.logResponseMessage, tagged HTTP RESPONSE.
                        baseResponse.success -> {
                            // The result goes through AesEncode.desEncrypt, but the posted text is
                            // the fixed success message whatever it decrypts to.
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
                    // A 401 status code starts login first and then sets the prompt.
                    401 == response.code() -> {
                        viewModel.startLogin()
                        viewModel.errorMessage.value =
                            "请先登录"
                    }
                    else -> {
                        // Nothing is reported when the error body is null.
                        response.errorBody()?.also { responseBody ->
                            when {
                                // Any body text containing 401 counts, for example {"code":401},
                                // as well as a longer number such as 4010.
                                viewModel.stream2String(responseBody)
                                    .contains("401") -> {
                                    when {
                                        // The prompt is set either way; login starts only when a
                                        // non-empty user_info value is stored, and it starts after
                                        // the message.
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
                                    // Error bodies without 401 are shown as their text.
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
