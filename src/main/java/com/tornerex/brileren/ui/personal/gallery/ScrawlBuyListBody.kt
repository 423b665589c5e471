/*
 * Turns a purchase-list Response into GalleryViewModel state. A successful body with success set
 * updates total and scrawlList. A false success flag, a 401 status or an error body becomes
 * noNetworkMessage text, and some of these cases also start login. Unlike the other two body
 * handlers, each failure path here that has a body posts a message.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

/**
 * 展示已购买的作品
 */
internal class ScrawlBuyListBody(
    private val httpResponse: Response<*>,
    private val model: BaseViewModel,
    private val viewModel: GalleryViewModel,
) {
    fun execute() {
        if (httpResponse.isSuccessful) {
            (httpResponse.body() as BaseResponse?)?.let { baseResponse ->
                if (!baseResponse.success) {
                    val msg = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                    viewModel.noNetworkMessage.value = msg
                } else {
                    //处理业务
                    val pagging =
                        ResponseHelper.parseResult(baseResponse, ScrawlPaggingResponse::class.java) as? ScrawlPaggingResponse
                    // Each field is applied only when present, so a missing total or records keeps
                    // the value from the previous page.
                    pagging?.total?.let { total ->
                        viewModel.total = total
                    }
                    pagging?.records?.let {
                        viewModel.scrawlList.value = it
                    }
                }
            }
        } else {
            if (401 == httpResponse.code()) {
                model.startLogin()
                viewModel.noNetworkMessage.value = "请先登录"
            } else {
                //其他异常处理
                httpResponse.errorBody()?.let {
                    val errorText = model.stream2String(it)
                    // A "401" inside the error text gets the same prompt, but login only starts
                    // when user_info is stored; otherwise only the message is set.
                    if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            viewModel.noNetworkMessage.value = "请先登录"
                            model.startLogin()
                        } else {
                            viewModel.noNetworkMessage.value = "请先登录"
                        }
                    } else {
                        viewModel.noNetworkMessage.value = errorText
                    }

                }
            }
        }
    }
}
