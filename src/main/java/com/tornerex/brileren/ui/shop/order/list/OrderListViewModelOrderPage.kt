/*
 * Handles the response to an order page request. On a successful call whose body reports success,
 * it fills total and orderList on the given view model, so the fragment's observer can render the
 * page. A 401 status leads to login through model.startLogin. For any other failed call, the error
 * body is checked with ResponseHelper.streamMatches: a match leads to login, and anything else is
 * passed to stream2String.
 */
package com.tornerex.brileren.ui.shop.order.list

import android.text.TextUtils

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.OrderPagePaggingResponse
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

fun OrderListViewModel.handleOrderPageResponse(
    response: Response<*>,
    model: BaseViewModel,
    viewModel: OrderListViewModel,
) {
    if (response.isSuccessful) {
        val body = response.body() as BaseResponse?
        body?.let {
            if (it.success) {
                // If the parsed result is not an OrderPagePaggingResponse, total is left unchanged
                // and orderList receives null.
                val parsedResult = ResponseHelper.parseResult(it,OrderPagePaggingResponse::class.java)
                val orderPagePaggingResponse = parsedResult as? OrderPagePaggingResponse
                orderPagePaggingResponse?.let {
                    viewModel.total = it.total
                }
                // Assigning LiveData.value must happen on the main thread.
                viewModel.orderList.value = orderPagePaggingResponse?.records
            } else {
                ResponseHelper.logResponse(it, "HTTP RESPONSE")
            }
        }
    } else {
        val responseCode = response.code()
        if (responseCode == 401) {
            // token过期,跳转到登录页
            model.startLogin()
        } else {
            response.errorBody()?.apply {
                if (ResponseHelper.streamMatches(this,"it",model,this,"401")) {
                    // token过期，跳转到登录页
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        model.startLogin()
                    }
                } else {
                    model.stream2String(this)
                }
            }
        }
    }
}
