/*
 * Turns the Retrofit response of the email binding call into values on WxBindEmailViewModel. A
 * success parses body.result into BindingPwdResponse and posts its bindingPwd to
 * bindingPhoneOrEmailSuccess. Every failure posts a message to bindingPhoneOrEmailError. An HTTP
 * 401 status, or an error body that mentions "401", goes through the login handling on
 * BaseViewModel.
 */
package com.tornerex.brileren.ui.personal.wxbind.email

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.BindingPwdResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Nothing is posted when a successful response has a null body, or a failed one has a null error
 * body, so observers then see no change.
 */
internal fun handleBindingPhoneOrEmail(response: Response<*>, model: BaseViewModel, viewModel: WxBindEmailViewModel) {
    if (response.isSuccessful) {
        // Requires a non-null body to be a BaseResponse, because the cast throws for any other
        // type.
        val body = response.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                val parsed = ResponseHelper.parseResult(
                    body,
                    BindingPwdResponse::class.java
                )
                // If the parsed result is not a BindingPwdResponse, the safe cast posts null to
                // the success field instead of throwing.
                viewModel.bindingPhoneOrEmailSuccess.value = (parsed as? BindingPwdResponse)?.bindingPwd
            } else {
                val stringResult = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                viewModel.bindingPhoneOrEmailError.value = stringResult
            }
        }
    } else {
        // For a real 401 status, startLogin runs before the login prompt is posted, and the error
        // body is never read.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            model.startLogin()
            viewModel.bindingPhoneOrEmailError.value = "请先登录"
        } else {
            response.errorBody()?.let {
                // A "401" in the error body always posts the login prompt, but startLogin runs only
                // when stored "user_info" is non-empty.
                val errorText = model.stream2String(it)
                // This is a plain substring test, so an error text such as "code 4012" also counts
                // as a login failure.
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
