/*
 * Interprets a Retrofit response from the liked-list call. A successful body with success set is
 * parsed into a DynamicGiveLikePaggingResponse and passed to blockSuccess, while a body with
 * success false is only logged. HTTP 401 calls startLogin. Other error bodies are checked with
 * ResponseHelper.streamMatches and either lead to a stored-user check or go to stream2String.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked

import android.text.TextUtils

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.DynamicGiveLikePaggingResponse
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

suspend fun Response<*>.dynamicGiveLikeListResponseHandler (
    baseViewModel: BaseViewModel,
    blockSuccess: (DynamicGiveLikePaggingResponse?.() -> Unit)? = null,
) {
    if (this.isSuccessful) {
        // A null body skips all handling, so blockSuccess is not called.
        val baseResp = this.body() as BaseResponse?
        baseResp?.let {
            if (it.success) { //请求成功
                val bodyResp = ResponseHelper.parseResult(baseResp,
                    DynamicGiveLikePaggingResponse::class.java)
                (bodyResp as? DynamicGiveLikePaggingResponse).apply {
                    blockSuccess?.invoke(this)
                }
            } else ResponseHelper.logResponseMessage(baseResp, "HTTP RESPONSE")
        }
    } else { //状态码 非200 时
        if (401 == this.code()) baseViewModel.startLogin() //跳转登录
        else{ //其他状态码时处理错误体
            this.errorBody()?.apply {
                if (ResponseHelper.streamMatches(this, "it", baseViewModel, this, "401")) {
                    // startLogin is only called when a non-empty user_info value is stored.
                    if(!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))){
                        baseViewModel.startLogin()
                    }
                }else {
                    baseViewModel.stream2String(this)
                }
            }
        }
    }
}
