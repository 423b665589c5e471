/*
 * Moves to the Main dispatcher before calling the guard, so the guard's dialog flag and error
 * writes start on the main thread.
 */
package com.android.ddat.pay

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun wechatPayOrderLauncher(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: ChargeViewModel,
    goodId: String,
    appId: String
) {
    withContext(Dispatchers.Main) {
        wechatPayOrderGuard(
            isShowDialog = isShowDialog,
            baseViewModel = baseViewModel,
            viewModel = viewModel,
            goodId = goodId,
            appId = appId
        )
    }
}
