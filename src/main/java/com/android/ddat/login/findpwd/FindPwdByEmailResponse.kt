/*
 * Turns the email-reset HTTP response into LiveData updates and must run on the main thread. A
 * successful body with success set has its result decrypted with AesEncode and posted to
 * loginSuccess. Other outcomes post a logged message, a login prompt or the error body text to
 * errorMessage. A 401 status, or an error body that ResponseHelper matches against "401", can also
 * call startLogin.
 */
package com.android.ddat.login.findpwd

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun FindPasswordViewModel.findPwdByEmailResponse(
    httpResponse: Response<BaseResponse>,
    baseViewModel: BaseViewModel,
    findPasswordViewModel: FindPasswordViewModel
) {
    if (httpResponse.isSuccessful) {
        // A successful status with a null body posts nothing at all.
        httpResponse.body()?.let {
            if (it.success) {
                (findPasswordViewModel.loginSuccess as MutableLiveData<String?>).value = AesEncode.desEncrypt(it.result) as? String
            } else {
                ResponseHelper.logResponseMessage(it, "HTTP RESPONSE").let { msg ->
                    findPasswordViewModel.errorMessage.value = msg
                }
            }
        }
    } else {
        val code = httpResponse.code()
        if (401 == httpResponse.code()) {
            baseViewModel.startLogin()
            findPasswordViewModel.errorMessage.value = "请先登录"
        } else {
            httpResponse.errorBody()?.let { errorBody: ResponseBody ->
                if (ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
                    // For a 401 found in the error body, login starts only when the stored
                    // user_info is non-empty; otherwise only the prompt is shown.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        findPasswordViewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    } else {
                        findPasswordViewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    findPasswordViewModel.errorMessage.value = baseViewModel.stream2String(errorBody)
                }
            }
        }
    }
}
