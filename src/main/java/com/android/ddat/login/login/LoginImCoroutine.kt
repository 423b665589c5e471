package com.android.ddat.login.login

import com.didi.drouter.api.DRouter
import com.android.ddat.api.response.LoginResponse
import com.android.ddat.chat.export.IChatSdkManager
import com.tornerex.library.utils.log.CLog
import kotlin.coroutines.cancellation.CancellationException

/**
 * Logs into the chat SDK with the given account and token, then completes the login.
 */
internal suspend fun LoginViewModel.loginImCoroutine(
    loginResponse: LoginResponse?,
    accId: String,
    token: String
) {
    try {
        // A missing user id becomes an empty string instead of aborting the chat login.
        val id = loginResponse?.userInfo?.id?:""
        DRouter.build(IChatSdkManager::class.java).getService().suspendLogin(
            id,
            accId,
            token)
        // Reached only if the chat login returned without throwing.
        onDtLoginSuccess(loginResponse)
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (throwable: Exception) {
        // Failures are logged and shown to the caller through errorMessage.
        CLog.e("LoginViewModel", throwable)
        errorMessage.value = throwable.message ?: throwable.toString()
    }
}
