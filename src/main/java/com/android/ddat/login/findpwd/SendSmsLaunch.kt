/*
 * Requests an SMS code for the find-password flow and reports the outcome through the receiver's
 * errorMessage, successMessage and _smsSendCallback. The repository call runs on the IO
 * dispatcher, while the dialog flag and all result handling are set on Main. The finally block
 * clears the dialog flag whether the call returns or throws.
 */
package com.android.ddat.login.findpwd

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import retrofit2.Response

internal suspend fun FindPasswordViewModel.sendSmsLaunch(isShowDialog: Boolean, model: BaseViewModel, phone: String) {
    withContext(Dispatchers.Main) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val response = mRepository.sendSMS(phone)
                // The handler assigns view-model values, so it goes back to Main like the dialog
                // flag.
                withContext(Dispatchers.Main) {
                    handleSmsResponse(response, model)
                }
            }

        } catch (ce: Throwable) {
            // Both branches do the same thing, so a host-lookup failure is reported through the
            // raw exception message like any other throwable.
            if ("${ce.message}".contains("Unable to resolve host")) {
                errorMessage.value = ce.message
                _smsSendCallback.value = ce.message

            } else {
                errorMessage.value = ce.message
                _smsSendCallback.value = ce.message

            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}

/**
 * Sorts the response into a decrypted success payload, a server-side failure message, or an HTTP
 * error. A 401 status, or an error body matched by streamMatches, leads to the "please log in"
 * path.
 */
private suspend fun FindPasswordViewModel.handleSmsResponse(response: Response<*>,
                                                            model: BaseViewModel
) {
    response.isSuccessful.let {
        if (it) {
            // A successful response with a null body posts nothing, so the callback gets no value.
            val result: BaseResponse? = response.body() as BaseResponse?
            result?.let { r ->
                if (r.success) {
                    val json = AesEncode.desEncrypt(r.result)
                    successMessage.value = "发送成功"
                    // The callback receives the decrypted result, while the user sees the fixed
                    // "sent successfully" text.
                    _smsSendCallback.value = json
                } else {
                    ResponseHelper.logResponseMessage(r, "HTTP RESPONSE").apply {
                        errorMessage.value = this
                        _smsSendCallback.value = this
                    }
                }
            }
        } else {
            response.code().let {
                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                    model.startLogin()
                    errorMessage.value = "请先登录"
                    _smsSendCallback.value = "请先登录"

                } else {
                    response.errorBody()?.apply {
                        if (!ResponseHelper.streamMatches(this, "it", model, this, "401")) {
                            model.stream2String(this).apply {
                                errorMessage.value = this
                                _smsSendCallback.value = this

                            }
                        } else {
                            // Login is started only when the stored "user_info" string is
                            // non-empty, but both branches post the same message.
                            if (!TextUtils.isEmpty(
                                    DataStoreUtils.readStringData(
                                        "user_info", ""
                                    )
                                )
                            ) {
                                errorMessage.value = "请先登录"
                                _smsSendCallback.value = "请先登录"
                                model.startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                                _smsSendCallback.value = "请先登录"
                            }

                        }
                    }
                }
            }
        }
    }
}
