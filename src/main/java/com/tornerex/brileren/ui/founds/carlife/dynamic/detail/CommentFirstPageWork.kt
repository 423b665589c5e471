/*
 * Loads one page of first-level comments into DynamicDetailViewModel. A successful HTTP response
 * with a successful BaseResponse is parsed into FirstCommentPaggingResponse. Its total goes to
 * firstTotal and its records to firstCommentPageList. Unlike the add-reply handler, no path here
 * writes errorMessage: a failed body is only logged, and HTTP failures can only lead to starting
 * login.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.FirstCommentPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class CommentFirstPageWork(
    private val response: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
) {
    fun run(){
        if (response.isSuccessful) {
            val resultData = response.body() as BaseResponse?
            if (resultData != null) {
                if (resultData.success) {
                    val tResultBean: FirstCommentPaggingResponse? = ResponseHelper
                        .parseResult(
                            resultData,
                            FirstCommentPaggingResponse::class.java
                        )
                            as? FirstCommentPaggingResponse
                    // A missing payload or total yields 0. For example, a null tResultBean sets
                    // firstTotal to 0 and firstCommentPageList to null.
                    viewModel.firstTotal = tResultBean?.total ?: 0
                    tResultBean?.total
                    viewModel.firstTotal
                    // The list is assigned even when null, so observers also see an empty result.
                    viewModel.firstCommentPageList.value = tResultBean?.records
                } else {
                    val errorMsg =
                        ResponseHelper.logResponse(resultData, "HTTP RESPONSE")
                }
            } }
        // 请求失败
        else {
            response.code()
            // Here a 401 starts login with no message posted.
            if (401 == response.code()) {
                // 授权过期
                baseViewModel.startLogin()
            } else {
                val errorStream =
                    response.errorBody()
                if (errorStream != null) {
                    if (ResponseHelper.streamMatches(
                            errorStream,
                            "it",
                            baseViewModel,
                            errorStream,
                            "401"
                        )
                    ) {
                        // Login is started only when the stored "user_info" string is non-empty.
                        // Otherwise a matching 401 error body causes no visible change.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            ))) {
                            baseViewModel.startLogin()
                        }
                    } else {
                        val errorMsg = baseViewModel.stream2String(errorStream)
                    }
                }
            }
        }
    }
}
