/*
 * Routes a Retrofit response for the bind-phone-or-email request into WxBindPhoneViewModel's
 * observable fields. When the body has success true, the result of AesEncode.desEncrypt goes to
 * one of two fields, chosen by whether the request carried both passwords. When success is false,
 * the message from ResponseHelper.logResponseMessage is published as an error. An HTTP 401, or an
 * error body whose text contains "401", publishes "请先登录" and may call startLogin; any other error
 * body's text is published as it is. A successful response with a null body sets nothing.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.BindingPhoneOrEmailRequestBody
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

inline fun handleBindingPhoneOrEmailResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: WxBindPhoneViewModel,
    req: BindingPhoneOrEmailRequestBody
) = response.let {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        body?.let {
            if (body.success) {
                val responseData = AesEncode.desEncrypt(body.result) as? String
                // If either password field is empty the request is treated as a plain bind; the
                // result goes to setPWDSuccess only when both are non-empty.
                if (TextUtils.isEmpty(req.password) ||
                    TextUtils.isEmpty(req.repeatPassword)
                ) {
                    viewModel.bindingPhoneOrEmailSuccess.value =
                        responseData
                } else {
                    viewModel.setPWDSuccess.value = responseData

                }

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
