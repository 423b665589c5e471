/*
 * Loads one page of exchange orders for an OrderPageRequest. Offline, only noNetworkMessage is set
 * and no request is sent. Otherwise the Retrofit call runs on IO, and handleOrderPageResponse
 * receives the response and this view model twice on the main thread. Errors thrown by the call or
 * the handler go to errorMessage, and no loading dialog is shown.
 */
package com.tornerex.brileren.ui.shop.order.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.OrderPageRequest
import com.tornerex.brileren.data.bean.response.OrderPageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 兑换订单列表，按状态分页加载。
 */
class OrderListViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /**
     * Created without an initial value, so it reads null until first set despite the non-null
     * element type.
     */
    var orderList: MutableLiveData<List<OrderPageResponse>> = MutableLiveData()

    /** Total count of orders on the server for the last query. */
    var total = 0

    fun orderPage(req: OrderPageRequest) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.orderPage(req) }
                handleOrderPageResponse(response, this@OrderListViewModel, this@OrderListViewModel)
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }
}
