/*
 * Turns a finished Retrofit response for the remove-first-comment call into view-model updates. A
 * body whose success flag is set publishes request.id through removeFirstCommentResult. A body
 * with success false publishes the logged message through errorMessage. A 401 status, or an error
 * body that ResponseHelper.streamMatches flags against "401", leads to a login prompt. Any other
 * error body is read as text by baseModel.stream2String and shown.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class RemoveFirstCommentResponseHandler(
    private val response: Response<*>,
    private val baseModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
    private val request: IdRequest
) {
    fun invokeSuspend() {
        if (response.isSuccessful) {
            // 请求成功
            val resultResponse = response.body() as BaseResponse?
            if (resultResponse != null) {
                // Observers receive the id from the constructor's request, not any field of the
                // body. A null body changes nothing at all.
                if (resultResponse.success) {
                    AesEncode.desEncrypt(resultResponse.result)
                    // 成功
                    viewModel.removeFirstCommentResult.value = request.id
                } else {
                    // 错误信息
                    val logResponseMessage = ResponseHelper.logResponseMessage(resultResponse, "HTTP RESPONSE")
                    viewModel.errorMessage.value = logResponseMessage
                }
            }
        } else {
            response.code()
            // A 401 status never reads the error body: login starts and the fixed prompt is set.
            if (401 == response.code()) {
                baseModel.startLogin()   // 请先登录
                viewModel.errorMessage.value = "请先登录"
            } else {
                val errorBodyResponse = response.errorBody()
                // A missing error body leaves errorMessage untouched.
                if (errorBodyResponse != null) {
                    // Even with a non-401 status, the body is checked for "401". On a match the
                    // prompt is shown either way, but startLogin runs only when stored user_info
                    // is non-empty.
                    if (ResponseHelper.streamMatches(errorBodyResponse, "it", baseModel, errorBodyResponse, "401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) { // 已登录
                            viewModel.errorMessage.value = "请先登录"
                            baseModel.startLogin()
                        } else { // 未登录
                            // 请先登录
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        // Any other error body is shown as its raw text.
                        val stream2String = baseModel.stream2String(errorBodyResponse)
                        viewModel.errorMessage.value = stream2String
                    }
                }
            }
        }
    }
}
