/*
 * Turns a Retrofit response for the equipment list into view-model state. Parsed records go to the
 * receiver's equipmentList, and any failure text goes to mViewModel.errorMessage. Login is
 * triggered through the BaseViewModel passed in.
 */
package com.tornerex.brileren.ui.personal.device

import android.text.TextUtils

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.DeviceEquipmentResponse
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

internal fun DeviceViewModel.handleEquipmentListResponse(
    response: Response<*>,
    viewModel: BaseViewModel,
    mViewModel: DeviceViewModel
) {
    if (response.isSuccessful) {
        // The cast lets a null body through, and a null body then changes nothing.
        val body = response.body() as BaseResponse?
        body?.let { body ->
            if (body.success) {
                // parseResult converts the body's payload to DeviceEquipmentResponse. The safe
                // cast below makes any other result a null list.
                val parsedResult = app.network.ResponseHelper.parseResult(
                    body,
                    DeviceEquipmentResponse::class.java
                )
                val resultProductPageBean = parsedResult as? DeviceEquipmentResponse
                equipmentList.value = resultProductPageBean?.records
            } else {
                val errorMessage = app.network.ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                mViewModel.errorMessage.value = errorMessage
            }
        }
    } else {
        // A 401 status starts login at once, whatever is stored locally.
        if (401 == response.code()) {
            viewModel.startLogin()
            mViewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorStreamAsString = viewModel.stream2String(it)
                // This matches any error body whose text contains "401", such as "HTTP 401", not
                // only a real status code.
                if (errorStreamAsString.contains("401")) {
                    val userInfoJson = DataStoreUtils.readStringData("user_info", "")
                    // Only a stored user_info value triggers the login flow. Without one, the same
                    // message is set but no login starts.
                    if (!TextUtils.isEmpty(userInfoJson)) {
                        mViewModel.errorMessage.value = "请先登录"
                        viewModel.startLogin()
                    } else {
                        mViewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    // Any other error body is shown to the user as-is.
                    mViewModel.errorMessage.value = errorStreamAsString
                }
            }
        }
    }
}
