/*
 * Applies a user info response to view-model state. A successful body with its success flag set is
 * parsed as UserInfo into _myUserInfo, and a false flag is only logged. An HTTP status of 401
 * starts a login directly. Other error bodies start a login only when streamMatches accepts them
 * with "401" and stored user_info is non-empty.
 */
package com.android.ddat.task

import android.text.TextUtils
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

fun handleUserInfo(response: Response<*>, model: BaseViewModel, viewModel: SocialTaskCenterViewModel) {
    if (response.isSuccessful) {
        // 请求成功
        (response.body() as BaseResponse?)?.let {
            if (it.success) {
                // as? yields null when parsing returns something other than UserInfo, which clears
                // any earlier value.
                viewModel._myUserInfo.value = ResponseHelper.parseResult(it, UserInfo::class.java) as? UserInfo
            } else {
                ResponseHelper.logResponse(it, "HTTP RESPONSE")
            }
        }
    } else {
        // Handle specific error responses (e.g., code 401)
        if (401 == response.code()) {
            model.startLogin()
        } else {
            // Handle other error codes
            response.errorBody()?.let {
                if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        model.startLogin()
                    }
                } else {
                    model.stream2String(it)
                }
            }
        }
    }
}
