/*
 * Runs the club-apply approve call on Dispatchers.IO from the suspending execute, showing
 * BaseViewModel's dialog around it when isShowDialog is true. Any Throwable thrown by the call has
 * its message written to errorMessage, and the finally block hides the dialog whether the call
 * succeeded or failed.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ClubApplyApproveRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClubApplyApproveLaunch(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val carCircleViewModel: CarCircleJoinApplyViewModel,
    private val request: ClubApplyApproveRequest,
    private val request1: ClubApplyApproveRequest
) {
    suspend fun execute() {
        if (isShowDialog) {
            // The dialog is shown before the switch to the IO dispatcher, so it covers the whole
            // call.
            baseViewModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                clubApplyApprove(request, request1)
            }
        } catch (e: Throwable) {
            carCircleViewModel.errorMessage.value =
                if (e.message.toString().contains("Unable to resolve host"))
                    e.message
                else
                    e.message
        } finally {
            if (isShowDialog) {
                baseViewModel.showDialog.value = false
            }
        }
    }
}
