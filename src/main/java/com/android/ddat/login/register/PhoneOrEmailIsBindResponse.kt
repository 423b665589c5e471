/*
 * Turns the bind-check HTTP response into a decrypted result in phoneOrEmailIsBindTrue or a
 * message in phoneOrEmailIsBindFalse. On authorization failures it also sends the user to login.
 * phoneOrEmailIsBindRequest calls it on the main dispatcher.
 */
package com.android.ddat.login.register

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response
import java.net.HttpURLConnection

//手机/邮箱是否已绑定响应
internal fun RegisterViewModel.handlePhoneOrEmailIsBindResponse(
    response: Response<BaseResponse>,
    viewModel: BaseViewModel
) {
    if (response.isSuccessful) {
        // A successful response with no body posts nothing to either value.
        response.body()?.let { responseBody ->
            if (responseBody.success) {
                // If decryption yields anything other than a String, as? stores null.
                phoneOrEmailIsBindTrue.value =
                    AesEncode.desEncrypt(responseBody.result) as? String
            } else {
                phoneOrEmailIsBindFalse.value = ResponseHelper.logResponseMessage(
                    responseBody, "HTTP RESPONSE"
                )
            }
        }
    } else {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            viewModel.startLogin()
            phoneOrEmailIsBindFalse.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = viewModel.stream2String(it)
                // Matches "401" anywhere in the text, such as a body code of 401 returned with a
                // different HTTP status.
                if (errorText.contains("401")) {
                    val json = DataStoreUtils.readStringData("user_info", "")
                    // Stored user info decides the redirect: only a non-empty value also calls
                    // startLogin, and both branches post the same message.
                    if (!TextUtils.isEmpty(json)) {
                        phoneOrEmailIsBindFalse.value = "请先登录"
                        viewModel.startLogin()
                    } else {
                        phoneOrEmailIsBindFalse.value = "请先登录"
                    }
                } else {
                    phoneOrEmailIsBindFalse.value = errorText
                }
            }
        }
    }
}
