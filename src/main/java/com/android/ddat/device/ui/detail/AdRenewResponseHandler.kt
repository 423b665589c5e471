/*
 * Handles a Retrofit response inside a BaseViewModel. A 2xx body flagged as a success has its
 * result passed to AesEncode.desEncrypt and the function returns. A body not flagged as a success
 * is logged. Failed responses either call startLogin or hand the error body on.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

fun BaseViewModel.handleAdRenewResponse(response: Response<*>) {
    // The cast allows a null body, which does nothing; a non-null body of any other type makes the
    // cast throw.
    if (response.isSuccessful) {
        (response.body() as BaseResponse?)?.let {
            //success
            if (it.success) {
                val responseResultJson = AesEncode.desEncrypt(it.result)
                val state = responseResultJson is String
                return
            } else {
                ResponseHelper.logResponse(it, "HTTP RESPONSE")
            }

        }
    } else {
        response.code()
        // A 401 status calls startLogin without reading the error body.
        if (401 == response.code()) {
            startLogin()
        } else {
            response.errorBody()?.let { responseBody ->
                when {
                    // When streamMatches returns true, startLogin runs only if a non-empty
                    // user_info string is stored; otherwise the error body goes to stream2String.
                    ResponseHelper.streamMatches(responseBody, "it", this, responseBody, "401") -> {
                        //登录失败
                        if (!TextUtils.isEmpty(
                                DataStoreUtils.readStringData("user_info", "")
                            )
                        ) {
                            startLogin()
                        }
                    }
                    else -> stream2String(responseBody)
                }
            }
        }
    }
}
