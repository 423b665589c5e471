/*
 * Turns a registration HTTP response into view-model messages. A successful body whose success
 * flag is set has its result decrypted into successMessage, and otherwise its message goes through
 * ResponseHelper into errorMessage. HTTP 401 calls startLogin and sets a login prompt. Other error
 * bodies are read as text, and text containing "401" also sets the login prompt but calls
 * startLogin only when the stored user_info is not empty.
 */
package com.android.ddat.login.register

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

suspend fun RegisterViewModel.registerResponse(
    response: Response<BaseResponse>,
    model: BaseViewModel,
    viewModel: RegisterViewModel,
) {
    if (response.isSuccessful) {
        // A null body leaves both messages unchanged.
        response.body()?.let {
            if (it.success) {
                viewModel.successMessage.value = AesEncode.desEncrypt(it.result)
            } else {
                viewModel.errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
            }
        }
    } else {
        if (response.code() == 401) {
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                // checks whether the error body reports a "401"
                val errorText = model.stream2String(it)
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))
                    ) {
                        viewModel.errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    // Any other error text is shown as it is.
                    viewModel.errorMessage.value = errorText
                }
            }
        }
    }
}
