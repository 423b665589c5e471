/*
 * Turns a Retrofit response to a password change into values on the ChangePwdViewModel: a success
 * message, the server's error text, or a login prompt. Unauthorized replies, shown either by a 401
 * status or by an error body containing "401", also ask the base model to start login.
 */
package com.tornerex.brileren.ui.personal.changepwd

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

internal fun handleChangePwdResponse(
    response: Response<*>,
    model: BaseViewModel,
    viewModel: ChangePwdViewModel
) {
    if (response.isSuccessful) {
        // A null body is ignored, so neither message is set.
        val resp = response.body() as BaseResponse?
        if (resp != null) {
            if (resp.success) {
                // The decrypted result is not used; success only shows a message
                AesEncode.desEncrypt(resp.result)
                viewModel.successMessage.value = "修改成功"
            } else {
                viewModel.errorMessage.value = ResponseHelper.logResponseMessage(
                    resp,
                    "HTTP RESPONSE"
                )
            }
        }
    } else {
        // A 401 status starts login whether or not user info is stored.
        if (401 == response.code()) {
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"

        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                if (errorText.contains("401")) {
                    // Login is started only when stored user_info is non-empty; otherwise just the
                    // prompt is shown.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    viewModel.errorMessage.value = errorText
                }
            }
        }
    }
}
