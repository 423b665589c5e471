/*
 * Turns a Retrofit response for a page of second-level comments into the view model's
 * secondCommentPageList, or sends failures to login or to error-body reading. A successful HTTP
 * response whose body has success set to true is parsed by ResponseHelper, and its records are
 * stored; a false flag is only logged. An HTTP 401 always starts login, while other failures pass
 * a non-null error body to streamMatches with "401".
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import com.tornerex.common.base.viewmodel.BaseViewModel

internal fun handleCommentSecondPageResponse(
    response: retrofit2.Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: DynamicDetailViewModel
) {
    if (response.isSuccessful) {
        val baseResponse = response.body() as com.tornerex.common.base.model.BaseResponse?
        baseResponse?.let {
            if (it.success == true) {
                val result = app.network.ResponseHelper.parseResult(
                    it,
                    com.tornerex.brileren.data.bean.response.SecondCommentPaggingResponse::class.java
                ) as? com.tornerex.brileren.data.bean.response.SecondCommentPaggingResponse
                // If parseResult returns anything other than a SecondCommentPaggingResponse, the
                // safe cast yields null and the list is set to null rather than left unchanged.
                viewModel.secondCommentPageList.value = result?.records
            } else {
                app.network.ResponseHelper.logResponse(it, "HTTP RESPONSE")
            }
        }
    } else {
        response.code()
        if (401 == response.code()) {
            baseViewModel.startLogin()
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                if (app.network.ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
                    // 如果缓存存在，走登录
                    if (!TextUtils.isEmpty(com.tornerex.library.utils.DataStoreUtils.readStringData("user_info", ""))) {
                        baseViewModel.startLogin()
                    }
                } else {
                    baseViewModel.stream2String(errorBody)
                }
            }
        }
    }
}
