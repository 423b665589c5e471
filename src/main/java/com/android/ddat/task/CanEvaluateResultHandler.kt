/*
 * Turns a retrofit response from the can-evaluate query into view-model state, a logged failure,
 * or a login prompt.
 */
package com.android.ddat.task

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.api.response.TaskCanUseResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun canEvaluateResultHandler(
    response: Response<*>,
    model: BaseViewModel,
    viewModel: SocialTaskCenterViewModel
) {
    if (response.isSuccessful) {
        // A null body ends handling silently, and the cast expects the body to be a BaseResponse.
        val baseData = response.body() as BaseResponse? ?: return
        if (baseData.success) {
            // On success the parsed result is published, and a result that is not a
            // TaskCanUseResponse is published as null.
            viewModel._queryCanEvaluateActivityResult.value =
                ResponseHelper.parseResult(
                    baseData,
                    TaskCanUseResponse::class.java
                ) as? TaskCanUseResponse
        } else {
            ResponseHelper.logResponse(baseData, "HTTP RESPONSE")
        }
    } else {
        response.code()
        // HTTP 401 always prompts login; other failures inspect the error body, and nothing
        // happens when that body is null.
        if (401 == response.code()) model.startLogin()
        else response.errorBody()?.let {
            if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                // A matching error body prompts login only when stored user_info is non-empty.
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    model.startLogin()
                }
            } else model.stream2String(it)
        }
    }
}
