/*
 * Fetches the user info through the view model's repository on the caller's dispatcher, then
 * switches to Main so UserinfoResponseHandler sets the view model's values on the main thread.
 */
package com.android.ddat.social.withdraw

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserinfoLoader(
    private val model: BaseViewModel,
    private val viewModel: CreateWithdrawAccountViewModel,
    private val userId: String
) {

    suspend fun load() {
        val responseResults = viewModel.mRepository.getUserinfo(userId)
        withContext(Dispatchers.Main) {
            UserinfoResponseHandler(responseResults, model, viewModel).handle()
        }
    }
}
