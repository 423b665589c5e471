/*
 * Turns a Retrofit response for the pixel size list into updates of the view model's pixelList and
 * errorMessage. A parsed list is published only on HTTP and business success. Business failures
 * and HTTP errors both set pixelList to an empty list and set errorMessage. A null body or null
 * error body returns without touching either value.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * 处理响应内容
 */
fun handlePixelListResponse(
    response: Response<*>,
    self: BaseViewModel,
    viewModel: GraffitiAnimationViewModel
) {
    if (response.isSuccessful) {
        // 请求成功
        val body = response.body() as BaseResponse<*>? ?: return
        if (body.success) {
            // 业务成功
            val result = ResponseHelper.parseResultList(
                body,
                ScrawlSizeBean::class.java,
                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
            )
            viewModel.pixelList.value = result
        } else {
            // 业务出错
            val errMsg = body.message.toString()
            viewModel.pixelList.value = ArrayList<ScrawlSizeBean>()
            viewModel.errorMessage.value = errMsg
        }
    } else {
        // 服务器响应异常
        val errorBody = response.errorBody() ?: return
        // streamMatches, given the error body and "401", decides whether this is the unauthorized
        // branch.
        val is401 = ResponseHelper.streamMatches(errorBody, "it", self, errorBody, "401")
        if (is401) {
            // Login is started only when the stored user_info string is non-empty; both paths then
            // clear the list and show the same login message.
            val userInfo = DataStoreUtils.readStringData("user_info", "")
            if (!TextUtils.isEmpty(userInfo)) {
                (self).startLogin()
                viewModel.pixelList.value = ArrayList()
            } else {
                viewModel.pixelList.value = ArrayList()
            }
            viewModel.errorMessage.value = "请先登录"
        } else {
            // 返回错误
            val errorInfo = (self).stream2String(errorBody)
            viewModel.pixelList.value = ArrayList()
            viewModel.errorMessage.value = errorInfo
        }
    }
}
