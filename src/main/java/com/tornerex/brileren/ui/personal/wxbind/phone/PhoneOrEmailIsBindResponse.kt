/*
 * Handles the response to a check of whether a phone or email is already bound, and can chain
 * straight into requesting a code. On success the decrypted result goes to phoneOrEmailIsBindTrue,
 * and if isNeedToSend is set, sendSMS is called with the request's verifyObject. Every failure,
 * including a 401 and an error body, writes its message to phoneOrEmailIsBindFalse. The true field
 * is assigned before sendSMS is called.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.data.bean.request.SendCodeRequestBody
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

inline fun handlePhoneOrEmailIsBindResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: WxBindPhoneViewModel,
    isNeedToSend: Boolean,
    req: PhoneOrEmailIsBindBody
) = response.let {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        body?.let {
            if (body.success) {
                val responseData = AesEncode.desEncrypt(body.result) as? String
                viewModel.phoneOrEmailIsBindTrue.value =
                    responseData
                // The code request is built from the checked verifyObject with the fixed values
                // "phone" and "binding". No code is requested when the check fails.
                if (isNeedToSend) {
                    viewModel.sendSMS(
                        SendCodeRequestBody(
                            req.verifyObject,
                            "phone",
                            "binding"
                        )
                    )
                }
            } else {
                viewModel.phoneOrEmailIsBindFalse.value =
                    ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
            }
        }
    } else {
        if (response.code() == 401) {
            baseViewModel.startLogin()
            viewModel.phoneOrEmailIsBindFalse.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                if (errorText.contains("401")) {
                    // When user_info is empty only the message is set; otherwise startLogin is
                    // also called after the message.
                    if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.phoneOrEmailIsBindFalse.value = "请先登录"
                    } else {
                        viewModel.phoneOrEmailIsBindFalse.value = "请先登录"
                        baseViewModel.startLogin()
                    }
                } else {
                    viewModel.phoneOrEmailIsBindFalse.value = errorText
                }
            }
        }

    }
}
