/*
 * Runs the ChargeViewModel balance lookup on the main dispatcher and suspends until it finishes,
 * so callers may start it from any dispatcher.
 */
package com.android.ddat.pay

import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChargeViewModel.loadUserBalanceInfo(
    isShowDialog: Boolean,
    model: BaseViewModel,
    userId: String
) {
    withContext(Dispatchers.Main) {
        userBalanceInfoBlock(
            isShowDialog,
            model,
            userId
        )
    }
}
