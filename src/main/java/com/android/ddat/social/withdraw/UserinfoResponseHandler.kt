/*
 * Turns a Retrofit user-info response into view model state. A successful body with success set
 * becomes _userInfo, and the failure paths set errorMessage. HTTP 401, or an error body that
 * ResponseHelper.streamMatches flags for "401", leads to the login prompt, while other error
 * bodies are converted to text and shown.
 */
package com.android.ddat.social.withdraw

import android.text.TextUtils
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

class UserinfoResponseHandler(
    private val response: Response<*>,
    private val model: BaseViewModel,
    private val viewModel: CreateWithdrawAccountViewModel
) {

    fun handle() {
        if (response.isSuccessful) {
            // A successful response with a null body changes no state.
            val responses = response.body() as BaseResponse?
            if (responses != null) {
                if (responses.success) {
                    viewModel._userInfo.value =
                        ResponseHelper.parseResult(responses, UserInfo::class.java) as? UserInfo
                } else {
                    viewModel.errorMessage.value = ResponseHelper.logResponseMessage(responses, "HTTP RESPONSE")
                }
            }
        } else {
            val requestResultCode = response.code()

            // Status 401 always starts the login flow through BaseViewModel before posting the
            // prompt.
            if (401 == response.code()) {
                model.startLogin()
                viewModel.errorMessage.value = "请先登录"
            } else {
                // A failed response with no error body leaves all state unchanged.
                val responseErrorBody = response.errorBody()
                if (responseErrorBody != null) {
                    if (ResponseHelper.streamMatches(
                            responseErrorBody,
                            "it",
                            model,
                            responseErrorBody,
                            "401"
                        )
                    ) {
                        // startLogin is only called when a stored user_info string is non-empty;
                        // otherwise only the prompt is set.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            viewModel.errorMessage.value = "请先登录"
                            model.startLogin()
                        } else {
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        // Any other error body is turned into a string by stream2String and shown
                        // as it is.
                        val errorResponse = model.stream2String(responseErrorBody)
                        viewModel.errorMessage.value = errorResponse
                    }
                }
            }
        }
    }
}
