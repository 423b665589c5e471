/*
 * Handles the Retrofit response to a verification-code check and reports the outcome through
 * WxBindPhoneViewModel. It writes to the same bind success and error fields as the bind handler,
 * so observers of those fields see a passed code check as a success. Failures go through the same
 * 401 and error-body handling as the other handlers in this package.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

inline fun handleCheckCodeResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: WxBindPhoneViewModel
) = response.let {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        body?.let {
            if (body.success) {
                val responseData = AesEncode.desEncrypt(body.result) as? String
                // The literal "YES" is published, not the decrypted result, so observers get a
                // fixed marker on success.
                viewModel.bindingPhoneOrEmailSuccess.value =
                    "YES"
            } else {
                viewModel.bindingPhoneOrEmailError.value =
                    ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
            }
        }
    } else {
        if (response.code() == 401) {
            baseViewModel.startLogin()
            viewModel.bindingPhoneOrEmailError.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                // A "401" inside the error text is handled like an HTTP 401, but startLogin is
                // called only when user_info holds a stored value.
                if (errorText.contains("401")) {
                    if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.bindingPhoneOrEmailError.value = "请先登录"
                    } else {
                        viewModel.bindingPhoneOrEmailError.value = "请先登录"
                        baseViewModel.startLogin()
                    }
                } else {
                    viewModel.bindingPhoneOrEmailError.value = errorText
                }
            }
        }

    }
}
