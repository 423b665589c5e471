/*
 * Turns the card-list HTTP response into either a goods list posted to the charge view model or an
 * error message. A successful response with a true success flag is parsed into PayGoods, and its
 * first entry is marked checked. A failed response has its error body checked by
 * ResponseHelper.streamMatches against "401". That check either sends the user to login or shows
 * the body text.
 */
package com.android.ddat.pay

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.pay.entity.PayGoods
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun cardListResultHandler(
    response: Response<BaseResponse>,
    baseViewModel: BaseViewModel,
    viewModel: ChargeViewModel
) {
    if (response.isSuccessful) {
        val baseResponse = response.body()

        // A successful status with a null body changes nothing: no list is posted and no message
        // is set.
        if (baseResponse != null) {
            if (baseResponse.success) {
                val result: List<PayGoods>? = ResponseHelper.parseResultList(
                    baseResponse,
                    PayGoods::class.java,
                    "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                )
                // Only the first item gets check set, so the list arrives with one entry
                // preselected. An empty or null list marks nothing, and null is still posted.
                result?.firstOrNull()?.run {
                    check = true
                }
                viewModel._payGoods.postValue(result)
            } else {
                viewModel.errorMessage.value =
                    baseResponse.message.toString()
            }
        }
    } else {
        response.errorBody()?.let { body ->
            if (ResponseHelper.streamMatches(
                    body,
                    "it",
                    baseViewModel,
                    body,
                    "401"
                )
            ) {
                // The login screen opens only when stored user_info is non-empty, but the login
                // prompt message is set in both cases.
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    // 强制退出
                    baseViewModel.startLogin()
                }
                viewModel.errorMessage.value =
                    "请先登录"
            } else {
                val stream2 =
                    baseViewModel.stream2String(body)
                viewModel.errorMessage.value =
                    stream2
            }
        }
    }
}
