/*
 * Turns a finished scrawl-list HTTP response into view-model state. A successful body flagged
 * success is parsed into a paging response, and its records are posted to the scrawl list callback
 * with 0. Other outcomes either start login or pass the error body to the view model.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleScrawlResponse(
    response: Response<*>,
    viewModel: BaseViewModel,
    scrawl: ScrawlDetailV2ViewModel,
){
    if (response.isSuccessful) {
        (response.body() as BaseResponse<*>?)?.let {
            if (it.success) {
                val paggingResponse =
                    ResponseHelper.parseResult(it, ScrawlPaggingResponse::class.java)
                // The callback is posted even when parsing does not yield a ScrawlPaggingResponse,
                // so observers receive null records rather than no update.
                scrawl._scrawlListRequestCallback.value =
                    ScrawlListRequestCallback(
                        if(paggingResponse is ScrawlPaggingResponse) paggingResponse.records else null,
                        0
                    )
            } else ResponseHelper.logResponse(it, "HTTP RESPONSE")
        }
    } else {
        response.code()
        // A plain 401 status starts login without the stored user check used in the error-body
        // branch.
        if (response.code() == 401) {
            viewModel.startLogin()
        } else response.errorBody()?.let {
            // An error body mentioning 401 means the session has expired
            if (ResponseHelper.streamMatches(it, "it", viewModel, it, "401")) {
                // Login starts only when stored user_info is non-empty, so with no saved user an
                // expired-session body does nothing.
                if (!DataStoreUtils.readStringData(
                        "user_info",
                        ""
                    ).isNullOrEmpty()
                ) {
                    viewModel.startLogin()
                }
            } else viewModel.stream2String(it)
        }

    }
}
