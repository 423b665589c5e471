/*
 * Sends a phone-binding request for the login view model and maps the HTTP result onto its
 * LiveData. Success sets bindingPhoneResult to true, and failures set errorMessage, with 401 cases
 * sending the user back to login.
 */
package com.android.ddat.login.login

import android.text.TextUtils
import com.android.ddat.api.request.BindingPhoneRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.sendBindPhoneRequest(
    model: BaseViewModel,
    request: BindingPhoneRequest
) {
    val response = mRepository.bindingPhone(request)
    // Only result handling moves to Main, because LiveData.value may only be assigned on the main
    // thread.
    withContext(Dispatchers.Main) {
        // A successful status with a null body changes nothing, so observers get no event.
        if (response.isSuccessful) {
            val baseResponse = response.body()
            baseResponse?.let {
                if (it.success) {
                    val realData = AesEncode.desEncrypt(it.result)
                    _bindingPhoneResult.value = true
                } else {
                    CLog.d("HTTP RESPONSE", it.toString())
                    errorMessage.value = it.message ?: ""
                }
            }
        } else {
            // An HTTP 401 always restarts login, while a 401 found in the error body does so only
            // when user info is stored.
            if (401 == response.code()) {
                model.startLogin()
                errorMessage.value = "请先登录"
            } else {
                val errStream = response.errorBody()
                errStream?.let {
                    // 错误内容中包含401时视为登录失效
                    val errorMsg = model.stream2String(it)
                    // Any error body containing "401" counts as expired login and shows the login
                    // prompt; a null error body leaves errorMessage unchanged.
                    if (errorMsg.contains("401")) {
                        val userInfoStr = DataStoreUtils.readStringData("user_info","")
                        if (!TextUtils.isEmpty(userInfoStr)) {
                            model.startLogin()
                        }
                        errorMessage.value = "请先登录"
                    } else {
                        errorMessage.value = errorMsg
                    }
                }
            }
        }
    }
}
