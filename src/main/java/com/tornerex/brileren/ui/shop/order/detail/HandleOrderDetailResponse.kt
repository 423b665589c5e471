/*
 * Routes a Retrofit order-detail response into OrderDetailViewModel LiveData. A successful HTTP
 * call with a successful BaseResponse body publishes the parsed OrderDetailResponse; a failed
 * BaseResponse publishes its logged message. HTTP failures either start the BaseViewModel login
 * flow or publish the error body text to errorMessage.
 */
package com.tornerex.brileren.ui.shop.order.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.OrderDetailResponse
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import retrofit2.Response

/**
 * 处理订单详情响应数据
 */
internal fun handleOrderDetailResponse(
    httpResponse: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: OrderDetailViewModel
) {
    if (httpResponse.isSuccessful) {
        (httpResponse.body() as BaseResponse?)
            ?.let {
                // A null body skips both branches, so nothing is posted at all.
                if (it.success) {
                    ResponseHelper
                        .parseResult(it, OrderDetailResponse::class.java)
                        .let { str -> viewModel.orderDetailResponse.value = str as? OrderDetailResponse }
                }
                else ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    .let { str -> viewModel.errorMessage.value = str }
            }
    } else {
        if (httpResponse.code() == HttpURLConnection.HTTP_UNAUTHORIZED){
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        }else {
            httpResponse.errorBody()?.let {
                val errorText = baseViewModel.stream2String(it)
                // Any error body containing "401" anywhere, such as a JSON code field, is treated
                // as unauthorized; other text is shown as it is.
                if (errorText.contains("401")){
                    // Both branches post the same login prompt; startLogin runs only when a stored
                    // user_info value is non-empty.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))){
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    }else viewModel.errorMessage.value = "请先登录"
                }else{
                    viewModel.errorMessage.value = errorText
                }
            }
        }
    }
}
