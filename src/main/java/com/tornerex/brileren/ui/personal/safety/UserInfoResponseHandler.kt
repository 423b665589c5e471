/*
 * Turns a user-info HTTP response into ViewModel state: a parsed UserInfo on success, or else an
 * errorMessage and, for authorization failures, a redirect to login. It branches first on the HTTP
 * status, then on the body's success flag.
 */
package com.tornerex.brileren.ui.personal.safety

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

suspend fun handleUserInfoResponse(
    response: Response<BaseResponse>,
    model: BaseViewModel,
    viewModel: AccountSafetyViewModel
) {
    if (response.isSuccessful) {
        val originRespBean = response.body()
        // A null body sets nothing, so observers see neither data nor an error.
        originRespBean?.let {
            if (it.success) {
                // A failed parse or cast yields null, which is dropped without setting any error.
                val userInfo = ResponseHelper.parseResult(it, UserInfo::class.java) as? UserInfo
                if (userInfo != null) {
                    viewModel.userInfo.value = userInfo
                }
            } else {
                val message = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                viewModel.errorMessage.value = message
            }
        }
    } else {
        val code = response.code()
        // An HTTP 401 status always starts login, unlike the error-body check below.
        if (401 == response.code()) {
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            val responseStr = response.errorBody()
            responseStr?.let {
                if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                    // When the error body matches "401", login starts only if a stored user_info
                    // value is non-empty; otherwise only the message is set.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    val stream2String = model.stream2String(it)
                    viewModel.errorMessage.value = stream2String
                }
            }
        }
    }
}
