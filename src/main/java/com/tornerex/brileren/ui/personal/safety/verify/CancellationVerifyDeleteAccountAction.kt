/*
 * Turns one finished Retrofit response to the delete-account request into view model state. A
 * successful envelope is decrypted and posted to deleteAccountSuccess. A failed envelope becomes
 * errorMessage text. An HTTP failure either starts login or shows the error body. Each instance is
 * tied to the one response and view model given at construction, and execute is its only entry
 * point. Since deleteAccountSuccess is written through MutableLiveData.value, execute has to run
 * on the main thread.
 */
package com.tornerex.brileren.ui.personal.safety.verify

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class CancellationVerifyDeleteAccountAction(
    private val response: Response<*>,
    private val viewModel: CancellationVerifyViewModel
) {

    fun execute() {
        when {
            // Only a 2xx status reaches the envelope branch; a null body sets nothing because of
            // the safe call.
            response.isSuccessful -> {
                (response.body() as BaseResponse?)?.let { baseResponse ->
                    when {
                        baseResponse.success -> {
                            AesEncode.desEncrypt(baseResponse.result).also {
                                (viewModel.deleteAccountSuccess as MutableLiveData<String?>).value =
                                    if (it is String) {
                                        it
                                    } else {
                                        null
                                    }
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
                    // A 401 status code starts login before the prompt is set; every other failure
                    // is judged by its error body.
                    401 == response.code() -> {
                        viewModel.startLogin()
                        viewModel.errorMessage.value =
                            "请先登录"
                    }
                    else -> {
                        // A null error body leaves every view model field unchanged.
                        response.errorBody()?.also { responseBody ->
                            val bodyText = viewModel.stream2String(responseBody)
                            when {
                                // This is a plain substring test: {"code":401} matches, and so
                                // does any text holding 14012.
                                bodyText
                                    .contains("401") -> {
                                    when {
                                        // Both branches set the same prompt; only when user_info
                                        // is stored non-empty is login also started, after the
                                        // message.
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
                                    // Any other error body is shown to the user as its raw text.
                                    viewModel.errorMessage.value =
                                        bodyText
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
