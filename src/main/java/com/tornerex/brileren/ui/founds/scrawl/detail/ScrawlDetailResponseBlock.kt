/*
 * Turns a scrawl detail Retrofit response into view-model state. A successful business result
 * publishes the parsed scrawl as a one-element list callback. A failed result or an HTTP error
 * sets errorMessage, and unauthorized cases may also start login.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils

import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

internal class ScrawlDetailResponseBlock(
    private val response: Response<*>,
    private val model: BaseViewModel,
    private val vm: ScrawlDetailV2ViewModel,
) {
    fun run() {
        if (response.isSuccessful) {
            // A successful response with a null body changes no state.
            val body = response.body() as BaseResponse<*>?
            body?.let { bodyNonNull ->
                if (bodyNonNull.success) {
                    val dataObject = ResponseHelper.parseResult(bodyNonNull, ScrawlResponse::class.java)
                    // If parsing yields anything other than ScrawlResponse, nothing is published
                    // and finishLoad is left untouched.
                    if (dataObject is ScrawlResponse) {
                        val listRequerst: List<ScrawlResponse> = listOf(dataObject)
                        vm._scrawlListRequestCallback.value =
                            ScrawlListRequestCallback(
                                listRequerst,
                                3
                            )
                            // postValue queues this update, while the callback above is set
                            // synchronously.
                            vm._finishLoad.postValue(false)
                    }
                } else {
                    vm.errorMessage.value = ResponseHelper.logResponseMessage(bodyNonNull, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            // 401：未登录
            if (401 == response.code()) {
                model.startLogin()
                vm.errorMessage.value = "请先登录"
            } else {
                // A non-401 failure with a null error body sets no message.
                response.errorBody()?.let { responseBodyInner ->
                    // 错误体中含 "401" 时按未登录处理
                    if (ResponseHelper.streamMatches(responseBodyInner, "it", model, responseBodyInner, "401")) {
                        // Login is started only when stored user_info is non-empty. Without a
                        // saved user, only the message is shown.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            vm.errorMessage.value = "请先登录"
                            model.startLogin()
                        } else {
                            vm.errorMessage.value = "请先登录"
                        }
                    } else {
                        // Any other error body is converted to text by the model and shown as the
                        // error message.
                        vm.errorMessage.value = model.stream2String(responseBodyInner)
                    }
                }
            }
        }
    }
}
