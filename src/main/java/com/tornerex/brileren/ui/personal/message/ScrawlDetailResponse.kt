package com.tornerex.brileren.ui.personal.message

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * Publishes one graffiti detail. Its LiveData writes use value, so callers must be on the main
 * thread.
 */
internal suspend fun scrawlDetailResponse(
    httpResponse: Response<*>,
    liveData: BaseViewModel,
    viewModel: MessageDetailViewModel,
) {
    if (httpResponse.isSuccessful) {
        val responseTemp = httpResponse.body() as BaseResponse?
        if (responseTemp != null) {
            if (responseTemp.success) {
                // A result that does not parse to ScrawlResponse leaves scrawlDetail as it was and
                // sets no error.
                when (val o = ResponseHelper.parseResult(
                    responseTemp,
                    ScrawlResponse::class.java
                )
                ) {
                    is ScrawlResponse -> {
                        viewModel.scrawlDetail.value = o
                    }
                    else -> {
                    }
                }
            } else {
                viewModel.errorMessage.value =
                    ResponseHelper.logResponseMessage(
                        responseTemp,
                        "HTTP RESPONSE"
                    )
            }
        }
    } else {
        httpResponse.code()
        // A 401 status starts login directly, skipping the error body.
        if (401 == httpResponse.code()) {
            liveData.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            val result = httpResponse.errorBody()
            if (result != null) {
                // A body matching 401 is handled as logged out. Login opens only if user_info is
                // stored, and the message is shown in both cases.
                if (ResponseHelper.streamMatches(result, "it", liveData, result, "401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        liveData.startLogin()
                    }else{
                        viewModel.errorMessage.value = "请先登录"
                    }
                }else{
                    viewModel.errorMessage.value = liveData.stream2String(result)
                }
            }
        }
    }
}
