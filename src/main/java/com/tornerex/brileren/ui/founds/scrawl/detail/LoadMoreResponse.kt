/*
 * Turns one finished page response into a list update or a login prompt. A body whose success flag
 * is set is parsed and posted with mode 2; a failed flag is only logged; a null body does nothing.
 * HTTP 401 starts login directly. Other error bodies that match "401" start login only while
 * stored user info is non-empty, and the rest go to stream2String.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class LoadMoreResponse(
    private val response: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ScrawlDetailV2ViewModel
) {

    suspend fun run(){
        if (response.isSuccessful) {
            val result = response.body() as BaseResponse<*>?
            if (result != null) {
                if (result.success) {
                    // If parsing yields something other than ScrawlPaggingResponse, signature is
                    // null and the callback carries null records.
                    val signature = ResponseHelper.parseResult(result, ScrawlPaggingResponse::class.java) as? ScrawlPaggingResponse
                    viewModel._scrawlListRequestCallback.value = ScrawlListRequestCallback(signature?.records, 2)
                } else {
                    ResponseHelper.logResponse(result, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                baseViewModel.startLogin()
            } else {
                response.errorBody()?.let {
                    // error body reporting "401" means the session has expired
                    if (ResponseHelper.streamMatches(it, "it", baseViewModel, it, "401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            baseViewModel.startLogin()
                        }
                    } else {
                        baseViewModel.stream2String(it)
                    }
                }
            }
        }
    }

}
