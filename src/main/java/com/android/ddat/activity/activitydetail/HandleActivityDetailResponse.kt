/*
 * Turns an activity-detail HTTP response into view-model state: a failure posts an error message
 * to _activityErrorMsg and may start login, while a successful envelope posts the parsed detail to
 * _activityDetail. Nothing here switches threads, so it writes on whatever dispatcher calls it.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activity.response.ActivityDetailResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleActivityDetailResponse(
    response: Response<BaseResponse>,
    baseModel: BaseViewModel,
    viewModel: ActivityDetailViewModel,
) {
    if (!response.isSuccessful) {
        // Compares the status code with 401; an HTTP 401 always starts login and posts the fixed
        // login message without reading the error body.
        when (401) {
            response.code() -> {
                baseModel.startLogin()
                viewModel._activityErrorMsg.value = "请先登录"
            }

            else -> {
                response.errorBody()?.let {
                    val errorText = baseModel.stream2String(it)
                    // For other failures, error text containing 401 posts the login message in
                    // both branches, but login only starts when the stored user_info string is
                    // non-empty; a null error body posts nothing.
                    if ("401" in errorText) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            viewModel._activityErrorMsg.value = "请先登录"
                            baseModel.startLogin()
                        } else {
                            viewModel._activityErrorMsg.value = "请先登录"
                        }
                    } else {
                        viewModel._activityErrorMsg.value = errorText
                    }
                }
            }
        }

    } else {
        // A null body posts nothing; a body whose success flag is false posts its logged message
        // as the error instead.
        response.body()?.let {
            if (it.success) {
                (ResponseHelper.parseResult(it, ActivityDetailResponse::class.java) as? ActivityDetailResponse).also {
                    // The as? cast gives null when the parsed result is not an
                    // ActivityDetailResponse, and that null is still posted to _activityDetail.
                    viewModel._activityDetail.value = it
                }
            } else {
                ResponseHelper.logResponseMessage(it, "HTTP RESPONSE").also {
                    viewModel._activityErrorMsg.value = it
                }
            }
        }
    }
}
