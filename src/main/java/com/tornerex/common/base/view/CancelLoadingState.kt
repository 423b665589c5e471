/*
 * Suspend action that cancels any loading timer, then closes both loading views immediately.
 */
package com.tornerex.common.base.view

class CancelLoadingState(private val activity: BaseUVActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.loadingTimer?.cancel()
        activity.cancelLoadingDialogNow()
        activity.cancelContextLoadingNow()
    }
}
