/*
 * Handles the response to a set-password request. A successful body publishes the decrypted result
 * to setPWDSuccess, the same field the bind handler uses when a request carries both passwords, so
 * observers of that field receive either. Failures go to errorMessage.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

inline fun handleSetPasswordResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: WxBindPhoneViewModel
) = response.let {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        body?.let {
            if (body.success) {
                // as? String gives null when the decrypted value is not a String, and
                // setPWDSuccess then receives that null.
                val responseData = AesEncode.desEncrypt(body.result) as? String
                viewModel.setPWDSuccess.value =
                    responseData
            } else {
                viewModel.errorMessage.value =
                    ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
            }
        }
    } else {
        if (response.code() == 401) {
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                if (errorText.contains("401")) {
                    // user_info is read with an empty default. If it is empty or missing, only the
                    // message is set; a non-empty value also calls startLogin.
                    if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()

                    }
                } else {
                    viewModel.errorMessage.value = errorText
                }
            }
        }

    }
}
