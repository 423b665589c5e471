/*
 * Switches to the main dispatcher and passes every argument unchanged to the caller's block, so
 * whatever bind check and SMS sending the block does runs on the main thread; the receiver itself
 * is never read.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.VerifyPhoneAvailableRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 验证手机号是否可绑定并发送验证码，请求在主线程中执行
 */
suspend fun LoginViewModel.verifyPhoneCanBindAndSendSmsOnThreadMain(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    request: VerifyPhoneAvailableRequest,
    sendSms: Boolean,
    phone: String,
    block: suspend (Boolean, BaseViewModel, VerifyPhoneAvailableRequest, Boolean, String) -> Unit
) = withContext(Dispatchers.Main) {
    block(isShowDialog, baseViewModel, request, sendSms, phone)
}
