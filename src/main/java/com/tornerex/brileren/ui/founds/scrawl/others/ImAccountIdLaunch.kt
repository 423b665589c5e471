/*
 * Runs imAccountIdWork on the IO dispatcher, passing vm in three argument slots, and shows the
 * shared dialog around it when isShowDialog is true. Errors other than cancellation are posted to
 * vm._userInfoErrorCallback, unless the message contains host-resolution text.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun imAccountIdLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel,
    vm: ScrawlOthersViewModel,
    imAccountId: String
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            imAccountIdWork(
                model,
                vm,
                imAccountId,
                vm,
                vm
            )
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the Throwable branch below does not report it as an error.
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
