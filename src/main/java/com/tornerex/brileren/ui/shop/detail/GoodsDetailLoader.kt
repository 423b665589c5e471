/*
 * Fetches goods detail off the main thread and routes the outcome into view model state. The API
 * call runs on the IO dispatcher, and the Response is handed to handleGoodsDetailResponse on Main.
 * The message of any thrown error, including one raised inside that handler, goes to errorMessage.
 * When isShowDialog is true, showDialog is raised before the call and cleared in finally, so the
 * loading state ends on success and failure alike.
 */
package com.tornerex.brileren.ui.shop.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.GoodsIdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步加载商品详情信息。
 *
 * @param isShowDialog 是否显示对话框，用于显示加载状态。
 * @param request [GoodsIdRequest] 对象，包含需要加载的商品ID。
 */
internal suspend fun loadGoodsDetail(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    goodsDetailViewModel: GoodsDetailViewModel,
    request: GoodsIdRequest
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            val response = goodsDetailViewModel.apiService.goodsDetail(request)
            // 回到主线程更新 LiveData
            withContext(Dispatchers.Main) {
                handleGoodsDetailResponse(
                    response,
                    baseViewModel,
                    goodsDetailViewModel
                )
            }
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            goodsDetailViewModel.errorMessage.value = e.message
        } else {
            goodsDetailViewModel.errorMessage.value = e.message
        }
    } finally {
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
