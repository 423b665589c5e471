/*
 * Turns a phone-availability response into view model state: every path that reaches a body or
 * error body sets _verifyPhoneResult, and each failure path also sets errorMessage. A successful
 * body is decrypted and may trigger a binding SMS; a 401, by status or within the error text, may
 * start the login flow. A null body or null error body sets nothing and returns null.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import com.android.ddat.login.callback.VerifyPhoneCallback
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import retrofit2.Response

internal fun LoginViewModel.verifyPhoneResultHandler(
    response: Response<BaseResponse>,
    model: BaseViewModel,
    viewModel: LoginViewModel,
    sendSms: Boolean,
    phone: String
): Unit? {
    return if (response.isSuccessful) {
        response.body()?.let { body ->
            if (body.success) {
                // A result that does not decrypt to a String becomes an empty payload in the
                // callback rather than failing.
                val encryptedData = AesEncode.desEncrypt(body.result) as? String
                if (sendSms) sendSmsCode(phone, "binding")
                viewModel._verifyPhoneResult.value = VerifyPhoneCallback(true, encryptedData ?: "")
            } else {
                CLog.d("HTTP RESPONSE", body.toString())
                viewModel.errorMessage.value = body.message ?: ""
                viewModel._verifyPhoneResult.value = VerifyPhoneCallback(false, body.message ?: "")
            }
        }
    } else {
        if (401 == response.code()) {
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"
            viewModel._verifyPhoneResult.value = VerifyPhoneCallback(false, "请先登录")
        } else {
            response.errorBody()?.let {
                val message = model.stream2String(it)
                // The error text is searched for "401"; startLogin runs only when the stored
                // user_info is non-empty, but both branches post the same message.
                if (message.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        model.startLogin()
                        viewModel.errorMessage.value = "请先登录"
                        viewModel._verifyPhoneResult.value = VerifyPhoneCallback(false, "请先登录")
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                        viewModel._verifyPhoneResult.value = VerifyPhoneCallback(false, "请先登录")
                    }
                } else {
                    viewModel.errorMessage.value = message
                    viewModel._verifyPhoneResult.value = VerifyPhoneCallback(false, message ?: "")
                }
            }
        }
    }
}
