/*
 * Fetches user info through userInfoWork on the IO dispatcher, passing both the viewed userId and
 * currentLoginUserId. It wraps the call in the shared dialog when isShowDialog is true. It handles
 * errors the same way as the IM-account launcher.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun userInfoLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel,
    vm: ScrawlOthersViewModel,
    userId: String,
    currentLoginUserId: String
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            userInfoWork(
                model,
                vm,
                userId,
                currentLoginUserId,
                vm,
                vm
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not caught by the Throwable branch and turned into an error
        // message.
        throw e
    } catch (e: Throwable) {
        // Host resolution failures (offline) are not reported to the UI
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            vm._userInfoErrorCallback.value = UserInfoErrorCallback(e.message)
        }
    } finally {
        if (isShowDialog) model.showDialog.value = false
    }
}
