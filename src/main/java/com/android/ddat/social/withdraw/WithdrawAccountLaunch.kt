/*
 * Switches to the main dispatcher before running the dialog-wrapped withdraw-account call, so the
 * dialog flag and result values change on the main thread while the request itself runs on IO.
 */
package com.android.ddat.social.withdraw

import com.android.ddat.social.request.CreateWithdrawAccountRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchWithdrawAccount(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: CreateWithdrawAccountViewModel,
    request: CreateWithdrawAccountRequest
) {
    withContext(Dispatchers.Main) {
        withdrawAccountWithDialog(isShowDialog, baseViewModel, viewModel, request)
    }
}
