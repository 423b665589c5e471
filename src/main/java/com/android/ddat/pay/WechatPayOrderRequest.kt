/*
 * Wraps the good and app ids in a ChargeOrderRequest and calls the repository's createWxOrder. It
 * then passes the response to the result handler on the main thread.
 */
package com.android.ddat.pay

import com.android.ddat.pay.request.ChargeOrderRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun wechatPayOrderRequest(
    goodId: String,
    appId: String,
    baseViewModel: BaseViewModel,
    viewModel: ChargeViewModel
) {
    val request = ChargeOrderRequest(goodId, appId)
    // This call runs on the caller's dispatcher, which is IO when it is reached through
    // wechatPayOrderGuard.
    val response =
        viewModel.mRepo.createWxOrder(request)
    withContext(Dispatchers.Main) {
        wechatPayOrderResultHandler(
            response = response as Response<BaseResponse>,
            baseViewModel = baseViewModel,
            viewModel = viewModel
        )
    }
}
