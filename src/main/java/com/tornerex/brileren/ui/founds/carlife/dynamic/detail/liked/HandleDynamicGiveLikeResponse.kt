/*
 * Routes a Retrofit response for a paged list of likes. A successful status with a true success
 * flag parses the body and posts its records to the view model's list; a false flag is only
 * logged. A 401 status starts login. Any other failure checks the error body and starts login or
 * reads the body as a string.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.DynamicGiveLikePaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

fun handleDynamicGiveLikeResponse(
    httpResponse: Response<*>,
    model: BaseViewModel,
    viewModel: DynamicLikedViewModel
) = when (httpResponse.isSuccessful) {
    // A null or non-BaseResponse body skips the let, so nothing happens.
    true -> (httpResponse.body() as BaseResponse?)?.let { response ->
        when (response.success) {
            // If parsing yields another type, the safe cast gives null and the list is set to
            // null.
            true -> viewModel.dynamicGiveLikeList.setValue(
                (ResponseHelper.parseResult(
                    response,
                    DynamicGiveLikePaggingResponse::class.java
                ) as? DynamicGiveLikePaggingResponse)
                    ?.records
            )
            else -> ResponseHelper.logResponse(response, "HTTP RESPONSE")
        }
    }

    else -> {
        if (401 == httpResponse.code()) {
            model.startLogin()
        } else {
            httpResponse.errorBody()?.let {
                // An error body mentioning "401" means the session expired
                if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                    // Login starts only when stored user_info is non-empty.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) model.startLogin()
                } else {
                    model.stream2String(it)
                }
            }
        }
    }
}
