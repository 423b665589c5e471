/*
 * Handles the response to the "is this email already bound" check and can chain into sending a
 * verification code. On success, the decrypted result goes to phoneOrEmailIsBindTrue. Then, if
 * isNeedToSend is set, a binding code is requested for req.verifyObject through viewModel.sendSMS.
 * Every failure posts to phoneOrEmailIsBindFalse and never starts a send, so sendSMS runs only
 * after a successful check.
 */
package com.tornerex.brileren.ui.personal.wxbind.email

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.data.bean.request.SendCodeRequestBody
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response
import java.net.HttpURLConnection

internal fun handlePhoneOrEmailIsBind(
    response: Response<*>,
    model: BaseViewModel,
    viewModel: WxBindEmailViewModel,
    isNeedToSend: Boolean,
    req: PhoneOrEmailIsBindBody
) {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                // If desEncrypt returns anything other than a String, the safe cast posts null
                // instead of throwing.
                val parsed = AesEncode.desEncrypt(body.result)
                viewModel.phoneOrEmailIsBindTrue.value = parsed as? String
                // The success value is posted before the send is requested. The request always
                // uses objectType "email" and useType "binding", whatever req.verifyObject
                // contains.
                if (isNeedToSend)
                    viewModel.sendSMS(
                        SendCodeRequestBody(
                            objectContent = req.verifyObject,
                            objectType = "email",//邮箱
                            useType = "binding"
                        )
                    )
            } else {
                val stringResult = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                viewModel.phoneOrEmailIsBindFalse.value = stringResult
            }
        }
    } else {
        // A 401 status calls startLogin and posts the prompt to phoneOrEmailIsBindFalse, without
        // reading the error body.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            model.startLogin()
            viewModel.phoneOrEmailIsBindFalse.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                // Substring match, so any error text that contains "401" is treated as a login
                // failure. startLogin follows only when stored "user_info" is non-empty.
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.phoneOrEmailIsBindFalse.value = "请先登录"
                        model.startLogin()
                    } else viewModel.phoneOrEmailIsBindFalse.value = "请先登录"
                } else viewModel.phoneOrEmailIsBindFalse.value = errorText
            }
        }
    }
}
