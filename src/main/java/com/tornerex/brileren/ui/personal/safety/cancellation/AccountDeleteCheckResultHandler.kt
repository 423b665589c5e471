/*
 * Maps the pre-deletion check response onto AccountCancellationViewModel: a successful
 * BaseResponse publishes its decrypted result to deleteCheckSuccess, and each other outcome with a
 * body writes deleteAccountError. invokeSuspend returns null only when the body or error body is
 * null, and Unit otherwise.
 */
package com.tornerex.brileren.ui.personal.safety.cancellation

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import java.net.HttpURLConnection
import retrofit2.Response

/**
 * 注销账号前检查请求的响应处理
 */
class AccountDeleteCheckResultHandler(
    private val response: Response<*>, private val model: BaseViewModel,
    private val viewModel: AccountCancellationViewModel
) {
    fun invokeSuspend(): Any? {
        if (response.isSuccessful) {
            // A null body yields null with no state change; a non-null body that is not a
            // BaseResponse makes the cast throw.
            val baseResponse = response.body() as BaseResponse? ?: return null
            if (baseResponse.success) {
                // as? String turns a decrypted result that is not a String into a null success
                // value.
                viewModel.deleteCheckSuccess.value = AesEncode.desEncrypt(baseResponse.result) as? String
            } else {
                viewModel.deleteAccountError.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
            }
            return Unit
        } else {
            // 请求不成功的情况
            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                model.startLogin()
                viewModel.deleteAccountError.value = "请先登录"
                return Unit
            } else {
                val body = response.errorBody() ?: return null
                // A true result here is handled like the 401 status code above.
                if (ResponseHelper.streamMatches(body, "it", model, body, HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                    // 取出本地储存的登录信息
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.deleteAccountError.value = "请先登录"
                        model.startLogin()
                    } else {
                        viewModel.deleteAccountError.value = "请先登录"
                    }
                } else {
                    viewModel.deleteAccountError.value = model.stream2String(body)
                }
                return Unit
            }
        }
    }

}
