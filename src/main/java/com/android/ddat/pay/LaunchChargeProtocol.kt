/*
 * Fetches the charge protocol text for ChargeViewModel on the caller's dispatcher, then switches
 * to Main to publish either the text or an error message. A successful result is decrypted with
 * AesEncode first, and unauthorized responses prompt a login.
 */
package com.android.ddat.pay

import android.text.TextUtils
import com.android.ddat.pay.request.ChargeProtocolRequest
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChargeViewModel.launchChargeProtocol() {
    val response = mRepo.queryGuide(ChargeProtocolRequest(11))
    withContext(Dispatchers.Main) {
        if (response.isSuccessful) {
            response.body()?.let {
                // An HTTP success can still carry success = false; in that case the body's message
                // goes through ResponseHelper into errorMessage.
                if (it.success) {
                    _chargeProtocol.value = AesEncode.desEncrypt(it.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                }
            }
        } else {

            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                // Other HTTP failures read the error body as text, and any "401" in it is treated
                // as unauthorized.
                response.errorBody()?.let {
                    val errorText = stream2String(it)
                    if (errorText.contains("401")) {
                        val userInfo = DataStoreUtils.readStringData("user_info", "")
                        // Login starts only when the stored user_info is non-empty; otherwise only
                        // the prompt is shown.
                        if (!TextUtils.isEmpty(userInfo)) {
                            errorMessage.value = "请先登录"
                            startLogin()
                        } else {
                            errorMessage.value = "请先登录"
                        }

                    } else {
                        errorMessage.value = errorText
                    }
                }
            }

        }
    }

}
