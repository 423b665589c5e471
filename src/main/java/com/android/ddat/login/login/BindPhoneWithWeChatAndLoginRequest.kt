/*
 * Holds two overloads that share a name. The public one fetches socialWechatLogin and hands the
 * Response to handleBindPhoneWeChatResponse on Main. The internal one is the entry point: it moves
 * to Main and calls bindPhoneWithWeChatAndLogin, which then calls the public overload on IO.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.SocialWechatLoginRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 绑定手机号以登录的发起请求处理类
 * @param model BaseViewModel
 * @param viewModel LoginViewModel
 * @param request 请求参数
 */
suspend fun bindPhoneWithWeChatAndLoginRequest(
    model: BaseViewModel,
    viewModel: LoginViewModel,
    request: SocialWechatLoginRequest
) {
    // Runs on whichever dispatcher the caller uses, which is IO when reached through
    // bindPhoneWithWeChatAndLogin.
    val response = viewModel.mRepository.socialWechatLogin(request)
    withContext(Dispatchers.Main) {
        handleBindPhoneWeChatResponse(response, model, viewModel)
    }
}

internal suspend fun bindPhoneWithWeChatAndLoginRequest(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    model: LoginViewModel,
    request: SocialWechatLoginRequest,
) {
    // Always runs bindPhoneWithWeChatAndLogin on Main.
    withContext(Dispatchers.Main) {
        bindPhoneWithWeChatAndLogin(isShowDialog, baseModel, model, request)
    }
}
