/*
 * Handles the response to a request that removes a user from the blacklist, reporting success
 * through the view model's successMessage. The success case publishes the blacklistUserId of the
 * request that was sent, so observers learn which user to drop. Failure handling follows the same
 * paths as handleBlacklistResponse: a body-level failure message, a 401 login redirect, or the
 * error body's text.
 */
package com.tornerex.brileren.ui.personal.notification

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

fun BlacklistViewModel.handleCancelBlacklistResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    addBlacklistRequest: AddBlacklistRequest
) {
    if (response.isSuccessful) {
        // A successful status with a null body ends silently, so no success or error is posted.
        val baseResponse = response.body() as BaseResponse?
        if (baseResponse == null) return
        if (baseResponse.success) {
            val result = baseResponse.result
            AesEncode.desEncrypt(result as String?) as? String
            // The id comes from the caller's request, not from the response body.
            successMessage.value = addBlacklistRequest.blacklistUserId
        } else {
            val message = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
            errorMessage.value = message
        }
    } else {
        if (401 == response.code()) {
            baseViewModel.startLogin()
            errorMessage.value = "请先登录"
            return
        }
        val errorBody = response.errorBody()
        if (errorBody == null) return
        // If streamMatches returns true, login starts only when user_info holds a non-empty value,
        // and the message is set in both cases.
        if (ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
            val token = DataStoreUtils.readStringData("user_info", "")
            if (!TextUtils.isEmpty(token)) {
                errorMessage.value = "请先登录"
                baseViewModel.startLogin()
            } else {
                errorMessage.value = "请先登录"
            }
        } else {
            val result = baseViewModel.stream2String(errorBody)
            errorMessage.value = result
        }
    }
}
