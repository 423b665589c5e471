/*
 * Closes both loading views, then toasts the given message; it touches views directly, so
 * CountDownFinishOnMain runs it under the main dispatcher.
 */
package com.tornerex.common.base.view

import com.ixdarex.czh.common.ext.toast

class CountDownFinishToast(
    private val activity: BaseUVActivity,
    private val toastMsg: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.cancelContextLoadingNow()
        activity.cancelLoadingDialogNow()
        activity.toast(toastMsg)
    }
}
