/*
 * Sends a password for server checking and posts the outcome to pwdCheckSuccess or pwdCheckError
 * on the main dispatcher. A body with success true has its result decrypted before posting; a 401
 * status, or error text containing 401, posts a login message and may restart login.
 */
package com.android.ddat.login.findpwd

import android.text.TextUtils
import com.android.ddat.api.request.PwdCheckRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FindPasswordViewModel.pwdCheck(
    baseViewModel: BaseViewModel,
    viewModel: FindPasswordViewModel,
    password: String
) {
    // The request runs on the caller's dispatcher; only result handling moves to Main, where the
    // value fields are set.
    mRepository.pwdCheck(PwdCheckRequestBody(password)).let { response ->
        withContext(Dispatchers.Main) {
            if (response.isSuccessful) {
                // A successful response with a null body posts nothing.
                response.body()?.let {
                    if (it.success) {
                        val result = AesEncode.desEncrypt(it.result)
                        viewModel.pwdCheckSuccess.value = result
                    } else {
                        viewModel.pwdCheckError.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    }
                }
            } else {
                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                    //重新走登录流程
                    baseViewModel.startLogin()
                    viewModel.pwdCheckError.value = "请先登录"
                } else {
                    // A null error body posts nothing.
                    response.errorBody()?.let {
                        val errorText = baseViewModel.stream2String(it)
                        // Plain substring match, so any error text containing 401 anywhere counts
                        // as an authorization failure.
                        if (errorText.contains("401")) {
                            //已保存用户信息时重新走登录流程
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                viewModel.pwdCheckError.value = "请先登录"
                                //重新走登录流程
                                baseViewModel.startLogin()
                            } else {
                                viewModel.pwdCheckError.value = "请先登录"
                            }
                        } else {
                            viewModel.pwdCheckError.value = errorText
                        }
                    }
                }
            }
        }
    }
}
