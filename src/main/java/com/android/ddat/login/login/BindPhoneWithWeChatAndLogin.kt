/*
 * Shows the optional dialog, runs the WeChat social-login request on IO, and catches its errors as
 * bindPhone does. Unlike bindPhone it does not switch to Main itself, so it relies on its caller
 * for the thread on which showDialog and errorMessage are written.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.SocialWechatLoginRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 绑定手机号以登录
 * @param switch 开关
 * @param viewModel ViewModel
 * @param request 请求参数
 */
suspend fun bindPhoneWithWeChatAndLogin(
    switch: Boolean,
    model: BaseViewModel,
    viewModel: LoginViewModel,
    request: SocialWechatLoginRequest
) {
    if (switch)
        model.showDialog.value = true
    try {
        // This catches errors thrown both by the repository call and by the Main-side response
        // handling inside it.
        withContext(Dispatchers.IO) {
            bindPhoneWithWeChatAndLoginRequest(model, viewModel, request)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            // unreachable host: no error message is shown
            e.message
        } else {
            viewModel.errorMessage.value = e.message
        }
    } finally {
        if (switch)
            model.showDialog.value = false
    }
}
