/*
 * Runs a WeChat social login request off the main thread and passes the response back on the main
 * thread, optionally showing a loading dialog around the call. run must be called from a
 * coroutine; it switches to Main first, so the dialog flag and error message are written from the
 * main thread.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.SocialWechatLoginRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SocialWeChatLoginJob(private val isShowDialog: Boolean,
                           private val model: BaseViewModel,
                           private val loginViewModel: LoginViewModel,
							private val request: SocialWechatLoginRequest, private val code: String) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            if (isShowDialog) {
                model.showDialog.value = true
            }
            try {
                // Only the repository call runs on IO; handling of the response, together with the
                // original code, is moved back to Main.
                withContext(Dispatchers.IO) {
                    val response =
                        loginViewModel.mRepository.socialWechatLogin(request)
                    withContext(Dispatchers.Main) {
                        loginViewModel.handleSocialWeChatLoginResponse(
                            response,
                            model,
                            code
                        )
                    }
                }
            } catch (e: Throwable) {
                // Host resolution failures are not reported to the user
                if (e.message.toString().contains("Unable to resolve host")) {
                    e.message
                } else {
                    // Any other failure, including one thrown by the response handler, is shown as
                    // its message, which may be null.
                    loginViewModel.errorMessage.value = e.message
                }
            } finally {
                // Runs on success, on a caught failure and on cancellation, so a dialog shown at
                // the start is cleared on every exit path.
                if (isShowDialog) {
                    model.showDialog.value =
                        false
                }
            }
        }
    }
}
