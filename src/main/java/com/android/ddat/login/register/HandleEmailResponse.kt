/*
 * Maps a send-email response onto RegisterViewModel messages: a success body sets successMessage,
 * and a success-false body gets its text from ResponseHelper. A 401 status, or an error body that
 * matches "401", sets the login prompt; startLogin then runs for the status case, or when stored
 * user_info is non-empty.
 */
package com.android.ddat.login.register

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

suspend fun handleEmailResponse(response: Response<*>, baseModel: BaseViewModel, viewModel: RegisterViewModel) {
    if (response.isSuccessful) {
        (response.body() as BaseResponse?)?.let { res ->
            if (res.success) {
                AesEncode.desEncrypt(res.result) is String
                viewModel.successMessage.value = "发送成功"
            } else {
                viewModel.errorMessage.value = ResponseHelper.logResponseMessage(res, "HTTP RESPONSE")
            }
        }
    } else {
        // A 401 status is handled before the error body is read, so that body is never parsed in
        // this case.
        if (401 == response.code()) {
            baseModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let { errorBody ->
                // checks whether the error body reports "401"
                val has401 = ResponseHelper.streamMatches(errorBody, "it", baseModel, errorBody, "401")
                if (has401) {
                    // Only a non-empty stored user_info triggers startLogin; with nothing stored,
                    // just the prompt is shown.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        baseModel.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    viewModel.errorMessage.value = baseModel.stream2String(errorBody)
                }
            }
        }
    }
}
