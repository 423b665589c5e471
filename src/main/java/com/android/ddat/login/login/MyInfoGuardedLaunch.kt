/*
 * Runs the user-info fetch on the IO dispatcher, optionally raising showDialog around it, and
 * catches every Throwable so no failure propagates to the caller.
 */
package com.android.ddat.login.login

import com.android.ddat.api.response.LoginResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchMyInfoGuarded(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    model: LoginViewModel,
    userResponse: LoginResponse?,
    loginData: LoginResponse?,
) {
    // Set before the try so that the finally below resets it on every path.
    if (isShowDialog) baseModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            fetchMyInfo(baseModel, model, userResponse, loginData)
        }
    } catch (e: Throwable) {
        val msg = e.message.toString()
        if (msg.contains("Unable to resolve host")) {
            // No network
            e.message
        } else {
            e.message
        }
    } finally {
        // Runs on success and on failure alike, so the flag is cleared even when the request
        // throws.
        if (isShowDialog) baseModel.showDialog.value = false
    }
}
