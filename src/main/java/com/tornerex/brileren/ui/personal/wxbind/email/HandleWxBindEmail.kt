/*
 * Handles the response to binding the email by posting a fixed success text to successMessage, or
 * a message to errorMessage otherwise. The branches for a failed business result, a 401 status and
 * an error body match those of the other handlers in this package.
 */
package com.tornerex.brileren.ui.personal.wxbind.email

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response
import java.net.HttpURLConnection

internal fun handleWxBindEmail(response: Response<*>, model: BaseViewModel, viewModel: WxBindEmailViewModel) {
    if (response.isSuccessful) {
        // Requires a non-null body to be a BaseResponse, because the cast throws for any other
        // type. A null body posts nothing.
        val body = response.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                AesEncode.desEncrypt(body.result)
                // The success text is constant and does not depend on body.result.
                viewModel.successMessage.value = "绑定成功"
            } else {
                val stringResult = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                viewModel.errorMessage.value = stringResult
            }
        }
    } else {
        // A 401 status calls startLogin before posting the prompt, and the error body is not read.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                // Substring match on "401". startLogin runs only when stored "user_info" is
                // non-empty, and the prompt is posted either way.
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        model.startLogin()
                    } else viewModel.errorMessage.value = "请先登录"
                } else viewModel.errorMessage.value = errorText
            }
        }
    }
}
