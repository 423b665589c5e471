/*
 * Handles the report-browse response only for its side effects. Nothing is published to a view
 * model, so callers get neither a result nor error text. A successful body goes to
 * AesEncode.desEncrypt, or is logged when success is false. A 401 status starts login. So does an
 * error body matching "401", but only while user_info is stored.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class ReportBrowseResponseHandler(
    private val response: Response<*>,
    private val baseModel: BaseViewModel
) {
    suspend fun invokeSuspend() {
        if (response.isSuccessful) {
            // 请求成功
            val resultResponse = response.body() as BaseResponse?
            if (resultResponse != null) {
                if (resultResponse.success) {
                    AesEncode.desEncrypt(resultResponse.result)
                } else {
                    ResponseHelper.logResponse(resultResponse, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            // A 401 status starts login directly, without reading the error body.
            if (401 == response.code()) {
                baseModel.startLogin()   // 请先登录
            } else {
                val errorBodyResponse = response.errorBody()
                // A null error body ends handling without any effect.
                if (errorBodyResponse != null) {
                    if (ResponseHelper.streamMatches(errorBodyResponse, "it", baseModel, errorBodyResponse, "401")) {
                        // Unlike the comment handlers, a user with empty user_info gets no prompt
                        // at all here.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) { // 已登录
                            baseModel.startLogin()
                        }
                    } else {
                        baseModel.stream2String(errorBodyResponse)
                    }
                }
            }
        }
    }
}
