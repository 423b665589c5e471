/*
 * Loads one exchange order's detail: the dialog is shown and the Retrofit call runs on IO.
 * handleOrderDetailResponse then gets the response and this view model twice on the main thread,
 * and a thrown error goes to errorMessage.
 */
package com.tornerex.brileren.ui.shop.order.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.OrderIdRequest
import com.tornerex.brileren.data.bean.response.OrderDetailResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 兑换订单详情
 */
class OrderDetailViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var orderDetailResponse: MutableLiveData<OrderDetailResponse?> = MutableLiveData()

    fun orderDetail(req: OrderIdRequest) {
        viewModelScope.launch {
            // There is no connectivity check here; offline, Retrofit's IOException ends up in
            // errorMessage.
            showDialog.value = true
            try {
                val response = withContext(Dispatchers.IO) { apiService.orderDetail(req) }
                handleOrderDetailResponse(response, this@OrderDetailViewModel, this@OrderDetailViewModel)
            } catch (e: Throwable) {
                errorMessage.value = e.message
            } finally {
                // Cleared in finally, so the dialog closes after success, a handled failure
                // response or an exception.
                showDialog.value = false
            }
        }
    }
}
