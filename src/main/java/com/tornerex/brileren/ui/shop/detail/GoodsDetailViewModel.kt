/*
 * Starts loading a goods detail for a GoodsIdRequest by calling loadGoodsDetail inside
 * viewModelScope, passing true and this view model twice.
 */
package com.tornerex.brileren.ui.shop.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GoodsIdRequest
import com.tornerex.brileren.data.bean.response.GoodsDetailResponse
import kotlinx.coroutines.launch

/**
 * 商品详情
 */
class GoodsDetailViewModel : BaseViewModel() {
    val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var goodsDetail: MutableLiveData<GoodsDetailResponse> = MutableLiveData()

    fun goodsDetail(req: GoodsIdRequest) {
        // The coroutine starts on the main dispatcher, so any switch to IO for the request has to
        // happen inside loadGoodsDetail.
        viewModelScope.launch { loadGoodsDetail(true, this@GoodsDetailViewModel, this@GoodsDetailViewModel, req) }
    }
}
