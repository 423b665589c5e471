/*
 * Applies a scrawl detail reply to MessageDetailViewModel on the main thread, called from
 * scrawlDetailWork. A successful body is parsed by ResponseHelper.parseResult into ScrawlResponse
 * and published through scrawlDetail. Failures reported in the body, 401 statuses and other error
 * bodies set errorMessage, and the 401 cases may also start the login screen.
 */
package com.tornerex.brileren.ui.personal.message

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal suspend fun scrawlDetailResponse(
    httpResponse: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: MessageDetailViewModel,
) {
    if (httpResponse.isSuccessful) {
        val body = httpResponse.body() as BaseResponse?
        if (body != null) {
            if (body.success) {
                // If the result is not a ScrawlResponse, scrawlDetail keeps whatever value it had,
                // and its observers get no callback.
                when (val scrawl = ResponseHelper.parseResult(
                    body,
                    ScrawlResponse::class.java
                )
                ) {
                    is ScrawlResponse -> {
                        viewModel.scrawlDetail.value = scrawl
                    }
                    else -> {
                    }
                }
            } else {
                viewModel.errorMessage.value =
                    ResponseHelper.logResponseMessage(
                        body,
                        "HTTP RESPONSE"
                    )
            }
        }
    } else {
        if (401 == httpResponse.code()) {
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            val errorBody = httpResponse.errorBody()
            if (errorBody != null) {
                // If ResponseHelper.streamMatches returns true for the error body with "401", a
                // non-empty stored user_info also triggers startLogin; otherwise only the prompt
                // is set. Any other error body becomes errorMessage text through stream2String.
                if (ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    }else{
                        viewModel.errorMessage.value = "请先登录"
                    }
                }else{
                    viewModel.errorMessage.value = baseViewModel.stream2String(errorBody)
                }
            }
        }
    }
}
