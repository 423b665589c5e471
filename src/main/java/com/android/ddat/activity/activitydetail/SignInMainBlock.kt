/*
 * Switches to Dispatchers.Main and runs SignInDialogBlock there with unchanged arguments, so its
 * dialog flag writes happen on the main dispatcher while the request itself still moves to IO.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.request.ActivitySignInRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignInMainBlock(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ActivityDetailViewModel,
    private val request: ActivitySignInRequest,
) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            SignInDialogBlock(
                isShowDialog,
                baseViewModel,
                viewModel,
                request
            ).run()
        }
    }

}
