/*
 * Calls the repository's createWithdrawAccount on the caller's dispatcher, which is IO when
 * reached through withdrawAccountWithDialog, then switches to Main so
 * handleWithdrawAccountResponse sets its result values on the main thread.
 */
package com.android.ddat.social.withdraw

import com.android.ddat.social.request.CreateWithdrawAccountRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestWithdrawAccount(
    baseViewModel: BaseViewModel,
    viewModel: CreateWithdrawAccountViewModel,
    request: CreateWithdrawAccountRequest
) {
    val response = viewModel.mRepository.createWithdrawAccount(request)
    withContext(Dispatchers.Main) {
        handleWithdrawAccountResponse(response, baseViewModel, viewModel)
    }
}
