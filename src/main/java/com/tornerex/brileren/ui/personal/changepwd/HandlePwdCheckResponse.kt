/*
 * Handles the response to a password check the same way as the change handler, but reports to
 * pwdCheckSuccess and pwdCheckError. On success the decrypted result is published; failures yield
 * the server's message, the raw error body, or a login prompt, with login started for unauthorized
 * replies.
 */
package com.tornerex.brileren.ui.personal.changepwd

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

internal fun handlePwdCheckResponse(
    response: Response<*>,
    model: BaseViewModel,
    viewModel: ChangePwdViewModel
) {
    if (response.isSuccessful) {
        val resp = response.body() as BaseResponse?
        if (resp != null) {
            if (resp.success) {
                // The server's result field is decrypted with AesEncode before being handed to
                // observers.
                val result = AesEncode.desEncrypt(resp.result)
                viewModel.pwdCheckSuccess.value = result
            } else {
                viewModel.pwdCheckError.value = ResponseHelper.logResponseMessage(
                    resp,
                    "HTTP RESPONSE"
                )
            }
        }
    } else {
        if (401 == response.code()) {
            model.startLogin()
            viewModel.pwdCheckError.value = "请先登录"

        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                // Any error body text containing "401" counts as unauthorized, even though the
                // status itself was not 401.
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.pwdCheckError.value = "请先登录"
                        model.startLogin()
                    } else {
                        viewModel.pwdCheckError.value = "请先登录"
                    }
                } else {
                    viewModel.pwdCheckError.value = errorText
                }
            }
        }
    }
}
