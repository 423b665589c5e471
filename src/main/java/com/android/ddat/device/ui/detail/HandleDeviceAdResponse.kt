/*
 * Turns a Retrofit response for the device ad into view-model state. A successful body with
 * success true is parsed and stored in deviceAdResponse. Other results set errorMessage, and some
 * also start login. It assigns .value, so it must run on the main thread.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils
import com.android.ddat.device.api.response.DeviceAdResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

internal fun DeviceDetailViewModel.handleDeviceAdResponse(
    response: Response<*>,
    model: BaseViewModel
) {

    if (response.isSuccessful) {
        // A null body falls through with no state change.
        val result = response.body() as BaseResponse?
        if (result != null) {
            if (result.success) {
                val responseObject = ResponseHelper.parseResult(
                    result,
                    DeviceAdResponse::class.java
                )
                // The safe cast stores null when the parsed result is not a DeviceAdResponse.
                val data = responseObject as? DeviceAdResponse

                deviceAdResponse.value = data
            } else {
                val msg = ResponseHelper.logResponseMessage(result, "HTTP RESPONSE")
                errorMessage.value = msg
            }
        }
    } else {
        response.code()

        // A 401 status always starts login, without reading the error body.
        if (401 == response.code()) {

            model.startLogin()
            errorMessage.value = "请先登录"
        } else {
            val error = response.errorBody()
            error?.let {
                if (ResponseHelper.streamMatches(error, "it", model, error, "401")) {
                    // Login is started only when the stored user info is non-empty; otherwise only
                    // the message is set.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        errorMessage.value = "请先登录"
                    }
                } else {
                    val msg = model.stream2String(error)
                    errorMessage.value = msg
                }
            }
        }
    }
}
