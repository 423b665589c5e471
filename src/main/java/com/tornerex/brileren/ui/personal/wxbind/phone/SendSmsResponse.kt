/*
 * Handles the response to a request for an SMS code and reports through the successMessage and
 * errorMessage fields of WxBindPhoneViewModel. Success publishes the fixed text "发送成功" instead of
 * anything from the body. A failed body, an HTTP 401 or an error body sets errorMessage.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

inline fun handleSendSmsResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: WxBindPhoneViewModel
) = response.let {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        body?.let {
            if (body.success) {
                val responseData = AesEncode.desEncrypt(body.result) as? String
                viewModel.successMessage.value = "发送成功"
            } else {
                viewModel.errorMessage.value =
                    ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
            }
        }
    } else {
        // Only status 401 is checked here. Other non-2xx codes fall through to the error body
        // text, which is published unchanged unless it contains "401".
        if (response.code() == 401) {
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            // With no error body, nothing is published.
            response.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                if (errorText.contains("401")) {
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
