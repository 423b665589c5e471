/*
 * Switches to the main dispatcher before delegating, so the guarded launcher's showDialog writes
 * happen on Main while the request itself moves to IO.
 */
package com.android.ddat.login.login

import com.android.ddat.api.response.LoginResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchMyInfo(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    model: LoginViewModel,
    userResponse: LoginResponse?,
    loginData: LoginResponse?,
) {
    withContext(Dispatchers.Main) {
        launchMyInfoGuarded(isShowDialog, baseModel, model, userResponse, loginData)
    }
}
