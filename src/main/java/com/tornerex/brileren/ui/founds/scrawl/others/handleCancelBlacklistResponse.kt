/*
 * Turns a blacklist-cancel HTTP response into view model state. A successful body's result is
 * decrypted into the success message, while server or HTTP failures become errorMessage text;
 * login-expiry cases may also start login through the shared model.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

fun ScrawlOthersViewModel.handleCancelBlacklistResponse(response: Response<*>, model: BaseViewModel) {
    if (response.isSuccessful) {
        val body = response.body() as? BaseResponse
        body?.let {
            if (it.success) {
                // If the decrypted value is not a String, the success message is set to null.
                val desResult = AesEncode.desEncrypt(it.result)
                _cancelBlacklistSuccessMessage.value = desResult as? String
            } else {
                val errorMsg = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                errorMessage.value = errorMsg
            }
        }
    } else {
        val code = response.code()
        // An HTTP 401 always opens login and sets the fixed login message.
        if (401 == response.code()) {
            model.startLogin()
            errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                // error body reports an expired login
                if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                    // With no stored user_info only the message is shown; otherwise login is
                    // started as well.
                    if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        errorMessage.value = "请先登录"
                    } else {
                        errorMessage.value = "请先登录"
                        model.startLogin()
                    }
                } else {
                    // Any other error body is converted to text by the model and shown as the
                    // error.
                    errorMessage.value = model.stream2String(it)
                }
            }
        }
    }
}
