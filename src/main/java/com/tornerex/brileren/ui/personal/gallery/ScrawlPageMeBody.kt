/*
 * Handles the own-works Response. On success it updates total and scrawlList in GalleryViewModel.
 * On failure it logs business errors, or starts login for a 401 status or for an error body
 * matching "401" while user_info is stored. No message LiveData is set on any path, so failures
 * leave the previous list in place.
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
 * 处理当前用户作品列表的响应
 */
internal class ScrawlPageMeBody(
    private val httpResponse: Response<*>,
    private val model: BaseViewModel,
    private val viewModel: GalleryViewModel,
) {
    fun execute() {
        if (httpResponse.isSuccessful) {
            (httpResponse.body() as BaseResponse?)?.let { baseResponse ->
                if (!baseResponse.success) {
                    ResponseHelper.logResponse(baseResponse, "HTTP RESPONSE")
                } else {
                    //处理业务
                    val pagging =
                        ResponseHelper.parseResult(baseResponse, ScrawlPaggingResponse::class.java) as? ScrawlPaggingResponse
                    // Each field is applied only when non-null, so a partial body keeps the other
                    // field's old value.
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
            } else {
                //其他异常处理
                httpResponse.errorBody()?.let {
                    // Whether the error body counts as a 401 is decided by
                    // ResponseHelper.streamMatches against "401".
                    if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            model.startLogin()
                        }
                    } else {
                        model.stream2String(it)
                    }
                }
            }
        }
    }
}
