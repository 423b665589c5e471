/*
 * Acts on the user-info response: a successful body flagged success triggers IM login with the
 * parsed account id and token, and other outcomes log, restart login or read the error body.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.api.response.LoginResponse
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils

internal fun handleMyInfoResponse(
    baseModel: BaseViewModel,
    model: LoginViewModel,
    response: retrofit2.Response<*>,
    loginData: LoginResponse?,
) {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        body?.let {
            if (it.success) {
                // A null or non-UserInfo result still reaches loginIm, with both credentials
                // falling back to empty values.
                val userInfo = ResponseHelper.parseResult(it, UserInfo::class.java) as? UserInfo
                val accid = userInfo?.imAccountId ?: ""
                val imToken = userInfo?.imToken ?: ""
                model.loginIm(loginData, accid, imToken)
            } else {
                ResponseHelper.logResponse(it, "HTTP RESPONSE")
            }
        }
    } else {
        // An HTTP 401 restarts login at once, and other error codes are examined through the error
        // body.
        if (401 == response.code()) {
            baseModel.startLogin()
        } else {
            response.errorBody()?.let { errorBody ->
                if (ResponseHelper.streamMatches(errorBody, "it", baseModel, errorBody, "401")) {
                    // A matching error body restarts login only when stored user_info is
                    // non-empty.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        baseModel.startLogin()
                    }
                } else {
                    baseModel.stream2String(errorBody)
                }
            }
        }
    }
}
