/*
 * Switches to the main thread before starting the WeChat login, so weChatLoginWithDialog sets its
 * dialog flag on Main and moves the network work to IO itself.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.WeChatLoginRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseViewModel.weChatLoginMainTask(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    loginViewModel: LoginViewModel,
    request: WeChatLoginRequest,
) {
    withContext(Dispatchers.Main) {
        weChatLoginWithDialog(isShowDialog, baseViewModel, loginViewModel, request)
    }
}
