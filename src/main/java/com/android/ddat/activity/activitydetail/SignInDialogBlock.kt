/*
 * Runs one sign-in request on the IO dispatcher, setting the shared dialog flag before and
 * clearing it afterwards when showing is enabled.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.request.ActivitySignInRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignInDialogBlock(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ActivityDetailViewModel,
    private val request: ActivitySignInRequest,
) {
    suspend fun run() {
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        // The finally block clears the flag even if the request throws or the coroutine is
        // cancelled.
        try {
            withContext(Dispatchers.IO) {
                // The same view model serves as context, request callback and UI callback.
                ActivityDetailViewModelSignInRequest(
                    stateCallback = baseViewModel,
                    context = viewModel,
                    request = request,
                    requestCallback = viewModel,
                    uiCallback = viewModel
                ).run()
            }
        } finally {
            if (isShowDialog) {
                baseViewModel.showDialog.value = false
            }
        }

    }

}
