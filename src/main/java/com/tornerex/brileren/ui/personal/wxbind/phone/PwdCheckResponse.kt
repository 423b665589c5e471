/*
 * Handles the response to a password check and sends a success to one of two view-model fields
 * chosen by the caller. With isSetPwd true the decrypted result goes to gotoSetPwd, and with false
 * it goes to pwdCheckSuccess; every failure path writes to pwdCheckError. An HTTP 401 calls
 * startLogin before setting the message. A "401" found in the error body calls startLogin only if
 * user_info holds a value.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

inline fun handlePwdCheckResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: WxBindPhoneViewModel,
    isSetPwd: Boolean
) = response.let {
    if (response.isSuccessful) {
        // The unchecked cast throws ClassCastException if Retrofit produced a body of another
        // type, and a null body skips all handling.
        val body = response.body() as BaseResponse?
        body?.let {
            if (body.success) {
                val responseData = AesEncode.desEncrypt(body.result) as? String
                if (isSetPwd) {
                    viewModel.gotoSetPwd.value =
                        responseData
                } else {
                    viewModel.pwdCheckSuccess.value =
                        responseData
                }
            } else {
                viewModel.pwdCheckError.value =
                    ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
            }
        }
    } else {
        if (response.code() == 401) {
            baseViewModel.startLogin()
            viewModel.pwdCheckError.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                if (errorText.contains("401")) {
                    if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.pwdCheckError.value = "请先登录"
                    } else {
                        viewModel.pwdCheckError.value = "请先登录"
                        baseViewModel.startLogin()
                    }
                } else {
                    viewModel.pwdCheckError.value = errorText
                }
            }
        }

    }
}
