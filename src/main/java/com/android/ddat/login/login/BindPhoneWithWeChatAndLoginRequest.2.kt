package com.android.ddat.login.login

import com.android.ddat.api.request.SocialWechatLoginRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun bindPhoneWithWeChatAndLoginRequest(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    model: LoginViewModel,
    request: SocialWechatLoginRequest,
) {
    // Always runs the body on Main; model fills four of the body's parameters.
    withContext(Dispatchers.Main) {
        bindPhoneWithWeChatAndLoginBody(isShowDialog, baseModel, model, model, request, model, model)
    }
}
