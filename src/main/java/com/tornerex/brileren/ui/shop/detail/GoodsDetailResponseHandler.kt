/*
 * Turns a Retrofit Response for goods detail into view model state. A successful HTTP response
 * whose body has success set publishes the parsed GoodsDetailResponse to goodsDetail; any other
 * outcome writes a message to errorMessage. HTTP 401, or an error body that ResponseHelper matches
 * against "401", is treated as not logged in.
 */
package com.tornerex.brileren.ui.shop.detail

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.GoodsDetailResponse
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

/**
 * 处理获取商品详情响应的异步函数。
 * @param response 从服务器返回的Response对象。
 * @param baseViewModel 基类的ViewModel实例，用于操作UI和逻辑。
 * @param goodsDetailViewModel 商品详情页面的ViewModel实例，用于操作数据和状态。
 */
internal suspend fun handleGoodsDetailResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    goodsDetailViewModel: GoodsDetailViewModel
) {
    if (response.isSuccessful) {
        // A null body publishes nothing; a body that is not a BaseResponse throws
        // ClassCastException, which the loader's catch turns into errorMessage.
        val body = response.body() as BaseResponse?
        body?.let {
            if (it.success) {
                // If the parsed result is not a GoodsDetailResponse, the safe cast yields null,
                // and null is what observers receive.
                val result = ResponseHelper.parseResult(it, GoodsDetailResponse::class.java) as? GoodsDetailResponse
                goodsDetailViewModel.goodsDetail.value = result
            } else {
                val errorMessage = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                goodsDetailViewModel.errorMessage.value = errorMessage
            }
        }
    } else {
        if (401 == response.code()) {
            baseViewModel.startLogin()
            goodsDetailViewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let { errorBody ->
                // 错误体中带有 401 时按未登录处理
                if (ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
                    val userInfoStr = DataStoreUtils.readStringData("user_info", "")
                    // The login screen is started only when a stored user appears to have lost the
                    // session; with no stored user, only the message is set.
                    if (!TextUtils.isEmpty(userInfoStr)) {
                        goodsDetailViewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    } else {
                        goodsDetailViewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    // Any other error body is converted to text and shown as the error message.
                    goodsDetailViewModel.errorMessage.value = baseViewModel.stream2String(errorBody)
                }
            }
        }
    }
}
