/*
 * Requests one page of mall goods with a PageGoodsRequest. Offline it only sets noNetworkMessage.
 * Otherwise the call runs on IO and the response goes, with this view model twice, to
 * ShopViewModelPageGoodsBlock, whose execute() runs on the main thread. A thrown error is reported
 * through errorMessage.
 */
package com.tornerex.brileren.ui.shop.goods

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.PageGoodsRequest
import com.tornerex.brileren.data.bean.response.PageGoodsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 积分商城商品列表，按页加载。
 */
class ShopViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var goodsList: MutableLiveData<MutableList<PageGoodsResponse>?> = MutableLiveData()

    /** Total count of goods on the server for the last query. */
    var total = 0

    fun pageGoods(req: PageGoodsRequest) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.pageGoods(req) }
                ShopViewModelPageGoodsBlock(response, this@ShopViewModel, this@ShopViewModel).execute()
            } catch (e: Throwable) {
                // Catching Throwable covers failures thrown by the IO block as well as anything
                // thrown by execute().
                errorMessage.value = e.message
            }
        }
    }
}
