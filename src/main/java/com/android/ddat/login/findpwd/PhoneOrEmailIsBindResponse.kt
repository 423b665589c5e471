/*
 * Maps a Retrofit response from the phone-or-email bind check onto two LiveData. The fixed text
 * goes to phoneOrEmailIsBindTrue on success, and a message goes to phoneOrEmailIsBindFalse
 * otherwise. The function is not suspending and sets value directly, so it must be called on the
 * main thread. Its 401 handling follows the same rules as the find-password-by-phone flow.
 */
package com.android.ddat.login.findpwd

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * 获取电话或者邮箱是否绑定
 */
internal fun FindPasswordViewModel.handlePhoneOrEmailIsBindResponse(
    response: Response<BaseResponse>,
    model: BaseViewModel) {
    if (response.isSuccessful) {
        response.body()?.run {
            // Only the success flag decides the outcome; a positive check always reports the fixed
            // registered text.
            if (success) {
                AesEncode.desEncrypt(result)
                //请求返回成功
                phoneOrEmailIsBindTrue.value = "已注册"
            } else {
                phoneOrEmailIsBindFalse.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
            }
        }
    } else {
        // An HTTP 401 always starts login and reports the login prompt.
        if (401 == response.code()) {
            model.startLogin()
            phoneOrEmailIsBindFalse.value = "请先登录"
        } else {
            response.errorBody()?.apply {
                // A 401 marker in the error body starts login only when stored user_info is
                // non-empty.
                if (ResponseHelper.streamMatches(this, "it", model, this, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        phoneOrEmailIsBindFalse.value = "请先登录"
                        model.startLogin()
                    } else {
                        phoneOrEmailIsBindFalse.value = "请先登录"
                    }
                } else {
                    // Any other error body becomes the failure message.
                    phoneOrEmailIsBindFalse.value = model.stream2String(this)
                }
            }
        }
    }
}
