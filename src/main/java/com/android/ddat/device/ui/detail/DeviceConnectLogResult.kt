/*
 * Interprets a Retrofit response for the connect log: a successful body is decrypted or logged
 * depending on its success flag, while an HTTP error may send the user to login.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun deviceConnectLogResult(apiResponse: Response<*>, baseViewModel: BaseViewModel) {
    if (apiResponse.isSuccessful) {
        val baseResponse = apiResponse.body() as BaseResponse?
        baseResponse?.let {
            if (it.success) {
                AesEncode.desEncrypt(it.result) is String
            } else {
                ResponseHelper.logResponse(it, "HTTP RESPONSE")
            }
        }
    } else {
        apiResponse.code()
        // A 401 status goes straight to login without reading the error body.
        if (401 == apiResponse.code()) baseViewModel.startLogin()
        else {
            val response = apiResponse.errorBody()
            response?.apply {
                // On a streamMatches match, login starts only if stored user_info is non-empty;
                // otherwise the body goes to stream2String.
                if (ResponseHelper.streamMatches(this, "it", baseViewModel, this, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        baseViewModel.startLogin()
                    }
                } else {
                    baseViewModel.stream2String(this)
                }
            }
        }
    }
}
