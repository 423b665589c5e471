/*
 * Turns a Retrofit response from the device-list query into view-model state. A successful body
 * whose success flag is set fills _onlineDeviceList, and a body with success false copies its
 * message to errorMessage. An HTTP error body is handled as a login case when streamMatches
 * reports "401"; otherwise it is converted to text for errorMessage. It must run on Main, which
 * DeviceListRequestHandler ensures.
 */
package com.android.ddat.amap.task

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.amap.task.entity.OnlineDeviceEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal class DeviceListResponseHandler(
    private val response: Response<BaseResponse>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: AdTaskCenterViewModel
) {

    fun handle() {
        if (response.isSuccessful) {
            // A successful response with a null body, like a failed one with a null error body,
            // changes no state.
            response.body()?.let { body ->
                if (body.success) {
                    // A null parse result is stored as an empty list, so observers never get null
                    // from this path.
                    viewModel._onlineDeviceList.value =
                        ResponseHelper.parseResultList(
                            body,
                            OnlineDeviceEntity::class.java,
                            "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                        ) ?: emptyList()
                } else {
                    viewModel.errorMessage.value = body.message.toString()
                }
            }
        } else {
            response.errorBody()?.let { err ->
                if (ResponseHelper.streamMatches(err, "it", baseViewModel, err, "401")) {
                    // Only send to login when a user session was stored
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        baseViewModel.startLogin()
                    }
                    viewModel.errorMessage.value = "请先登录"
                } else {
                    viewModel.errorMessage.value = baseViewModel.stream2String(err)
                }
            }
        }
    }
}
