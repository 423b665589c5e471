/*
 * Routes one Retrofit response for IP location into ReleaseViewModel state. A successful body is
 * parsed as AreaResponse and its area is written to city, while failures set errorMessage. HTTP
 * errors are checked first by status code 401, then by matching the error body. Either of those
 * paths may ask baseModel to start a login.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.AreaResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class LocateIpHandler(
    private val response: Response<*>,
    private val baseModel: BaseViewModel,
    private val releaseViewModel: ReleaseViewModel
) {
    fun handle() {
        if (response.isSuccessful) {
            (response.body() as BaseResponse?)?.let { baseResponse ->
                if (baseResponse.success) {
                    // The safe cast yields null when parsing gives something else, so city becomes
                    // null rather than the call throwing.
                    val areaResponse = ResponseHelper.parseResult(
                        baseResponse,
                        AreaResponse::class.java
                    ) as? AreaResponse
                    releaseViewModel.city.value = areaResponse?.area
                } else {
                    // The error text is whatever ResponseHelper.logResponseMessage returns for
                    // this response.
                    releaseViewModel.errorMessage.value =
                        ResponseHelper.logResponseMessage(
                            baseResponse,
                            "HTTP RESPONSE"
                        )
                }
            }
        } else {
            // 错误处理逻辑
            response.code()
            // A 401 status starts login unconditionally, without the user_info check used below.
            if (401 == response.code()) {
                baseModel.startLogin()
                releaseViewModel.errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let { errorBody ->
                    // 错误内容包含 "401" 时视为未登录
                    if (ResponseHelper.streamMatches(errorBody, "it", baseModel, errorBody, "401")) {
                        // Both branches set the same message; only starting login depends on a
                        // non-empty stored user_info.
                        if (!TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            releaseViewModel.errorMessage.value = "请先登录"
                            baseModel.startLogin()
                        } else {
                            releaseViewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        releaseViewModel.errorMessage.value = baseModel.stream2String(errorBody)
                    }
                }
            }
        }
    }
}
