/*
 * Handles a paged template-list response: on success it stores the total and posts the page
 * records, and on an authorization failure it sends the user to login.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.TemplatePaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import app.network.ResponseHelper
import retrofit2.Response

/** 模板分页网络响应处理。 */
internal fun GraffitiAnimationViewModel.templateListResponse(
    response: Response<*>,
    model: BaseViewModel,
) {
    if (response.isSuccessful) {
        // A null body ends handling with no post and no login.
        val baseResult = response.body() as BaseResponse? ?: return
        if (baseResult.success) {
            // If the parsed data is not a TemplatePaggingResponse, nothing is posted and total
            // keeps its old value.
            when (val data = ResponseHelper.parseResult(baseResult, TemplatePaggingResponse::class.java)) {
                is TemplatePaggingResponse -> {
                    total = data.total
                    templateList.postValue(data.records)
                    return
                }

                else -> Unit
            }
        } else {
            ResponseHelper.logResponse(baseResult, "HTTP RESPONSE")
        }
        return
    }
    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
        model.startLogin()
        return
    }
    response.errorBody()?.let {
        // When the error body text contains 401, login starts only if user_info in DataStore is
        // non-empty.
        if (model.stream2String(it).contains("401")) {
            if (!DataStoreUtils.readStringData("user_info", "").isNullOrEmpty()) {
                model.startLogin()
            }
        } else {
            model.stream2String(it)
        }
    }
}
