/*
 * Turns a Retrofit binding-check response into view-model state. A 2xx body with success set is
 * parsed into _equipmentCheckResponse, while failures put a message in bindFailed and some
 * failures also start the login flow.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils
import com.android.ddat.device.api.response.EquipmentBindingCheckResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

// Handles the binding-check response on the main thread.
internal fun DeviceDetailViewModel.equipmentBindingCheckResult(
    response: Response<*>,
    baseModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
) {
    if (response.isSuccessful) {
        // The cast accepts null, so a 2xx response with no body updates nothing.
        val body = response.body() as BaseResponse?
        body?.let {
            if (body.success)
                // If parseResult returns another type, the as? cast stores null instead of
                // throwing.
                viewModel._equipmentCheckResponse.value =
                    ResponseHelper.parseResult(
                        body,
                        EquipmentBindingCheckResponse::class.java,
                    ) as? EquipmentBindingCheckResponse
            else {
                val failureMessage = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                viewModel.bindFailed.value = failureMessage
            }
        }
    } else {
        response.code()
        // HTTP 401 starts login and reports the fixed login prompt without reading the error body.
        if (response.code() == 401) {
            baseModel.startLogin()
            viewModel.bindFailed.value = "请先登录"
        } else {
            response.errorBody()?.apply {
                this.let {
                    val body = baseModel.stream2String(it)
                    // An error body mentioning 401 means the session is no longer valid
                    if (body.contains("401")) {
                        // The login screen opens only when the stored user_info is non-empty, and
                        // both branches set the same prompt.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            val msg = "请先登录"
                            viewModel.bindFailed.value = msg
                            baseModel.startLogin()
                        } else {
                            val msg = "请先登录"
                            viewModel.bindFailed.value = msg
                        }
                    } else {
                        // Any other error body text is passed through unchanged as the failure
                        // message.
                        viewModel.bindFailed.value = body
                    }
                }
            }
        }
    }
}
