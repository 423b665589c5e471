/*
 * Interprets one Retrofit response to a paged goods request and writes the result into the
 * ShopViewModel's state. If the HTTP call succeeds and the body's success flag is set, the body is
 * parsed into a paging result, and its total and records update the view model. If the flag is
 * false, a logged response message goes to errorMessage. HTTP failures start login handling on
 * 401; otherwise they report the error body text.
 */
package com.tornerex.brileren.ui.shop.goods

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.PageGoodsPaggingResponse
import com.tornerex.brileren.data.bean.response.PageGoodsResponse
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import retrofit2.Response

class ShopViewModelPageGoodsBlock(
    private val retrofitResponse: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val shopViewModel: ShopViewModel
) {

    fun execute() {
        if (retrofitResponse.isSuccessful) {
            val response = retrofitResponse.body() as BaseResponse?
            if (response == null) return
            if (response.success) {
                val result =
                    ResponseHelper.parseResult(response, PageGoodsPaggingResponse::class.java) as? PageGoodsPaggingResponse
                result?.let {
                    shopViewModel.total = it.total
                }
                // If parsing or the cast fails, result is null, so goodsList becomes null while
                // total keeps its earlier value.
                shopViewModel.goodsList.value = result?.records as MutableList<PageGoodsResponse>?
            } else {
                val logResponseMessage =
                    ResponseHelper.logResponseMessage(response, "HTTP RESPONSE")
                shopViewModel.errorMessage.value = logResponseMessage
            }
        } else {
            if (HttpURLConnection.HTTP_UNAUTHORIZED == retrofitResponse.code()) {
                baseViewModel.startLogin()
                shopViewModel.errorMessage.value = "请先登录"
            } else {
                // If there is no error body, nothing is reported at all.
                retrofitResponse.errorBody()?.let {
                    val errorText = baseViewModel.stream2String(it)
                    // An error body mentioning 401 also means the session is no longer valid
                    if (errorText.contains("401")) {
                        val userInfoStr = DataStoreUtils.readStringData("user_info", "")
                        // startLogin runs only when stored user_info is non-empty, but both
                        // branches set the same error message.
                        if (!TextUtils.isEmpty(userInfoStr)) {
                            shopViewModel.errorMessage.value = "请先登录"
                            baseViewModel.startLogin()
                        } else {
                            shopViewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        shopViewModel.errorMessage.value = errorText
                    }
                }
            }
        }
    }
}
