/*
 * Handles the response to the code check by posting the fixed text "YES" to
 * bindingPhoneOrEmailSuccess on success, or a message to bindingPhoneOrEmailError otherwise. It
 * writes the same two fields as handleBindingPhoneOrEmail, so a value in either field does not
 * show which of the two calls produced it.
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

internal fun handleCheckCode(response: Response<*>, model: BaseViewModel, viewModel: WxBindEmailViewModel) {
    if (response.isSuccessful) {
        // Requires a non-null body to be a BaseResponse, because the cast throws for any other
        // type.
        val body = response.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                AesEncode.desEncrypt(body.result)
                // The success value is constant, so nothing taken from body.result reaches the
                // view model.
                viewModel.bindingPhoneOrEmailSuccess.value = "YES"
            } else {
                val stringResult = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                viewModel.bindingPhoneOrEmailError.value = stringResult
            }
        }
    } else {
        // A 401 status calls startLogin first and then posts the prompt, without reading the error
        // body.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            model.startLogin()
            viewModel.bindingPhoneOrEmailError.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                // Matches "401" anywhere in the error text. In that case the prompt is posted, and
                // startLogin follows only when stored "user_info" is non-empty.
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.bindingPhoneOrEmailError.value = "请先登录"
                        model.startLogin()
                    } else viewModel.bindingPhoneOrEmailError.value = "请先登录"
                } else viewModel.bindingPhoneOrEmailError.value = errorText
            }
        }
    }
}
