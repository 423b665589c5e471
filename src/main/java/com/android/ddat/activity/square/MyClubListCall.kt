/*
 * Runs MyClubListRequest on the IO dispatcher, optionally raising baseModel.showDialog around it.
 * Failures other than cancellation are caught and dropped, so callers never see them. Cancellation
 * is rethrown so the coroutine still stops.
 */
package com.android.ddat.activity.square

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyClubListCall(
    private val isShowDialog: Boolean,
    private val baseModel: BaseViewModel,
    private val viewModel: ClubSquareViewModel
) {
    suspend fun run() {
        if (isShowDialog) {
            // This is reset in finally, so the flag clears on success, failure and cancellation
            // alike. MyClubListLauncher provides the main thread that these value writes need.
            baseModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                MyClubListRequest(baseModel, viewModel).run()
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // The message is read in both cases but not shown to the user.
            if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                e.message
            }
        } finally {
            if (isShowDialog) {
                baseModel.showDialog.value = false
            }
        }
    }
}
