/*
 * Starts the user-info chain by switching to Main before running UserinfoRequestRunner, which sets
 * showDialog on the main thread and then moves the fetch to IO.
 */
package com.android.ddat.social.withdraw

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserinfoMainRunner(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: CreateWithdrawAccountViewModel,
    private val userId: String
) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            UserinfoRequestRunner(isShowDialog, model, viewModel, userId).run()
        }
    }
}
