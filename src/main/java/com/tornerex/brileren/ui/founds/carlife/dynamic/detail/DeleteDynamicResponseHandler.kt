/*
 * Maps the delete-dynamic response onto DynamicDetailViewModel. A successful HTTP response whose
 * body has success set to true posts a DynamicActionDeleteCallback carrying dynamicId. A false
 * flag, a 401, or a non-null error body sets errorMessage instead. The function runs on the main
 * thread because requestDeleteDynamic calls it inside Dispatchers.Main.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.android.ddat.activity.callback.DynamicActionDeleteCallback
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import android.text.TextUtils

internal fun handleDeleteDynamicResponse(
    response: retrofit2.Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: DynamicDetailViewModel,
    dynamicId: String
) {
    if (response.isSuccessful) {
        val baseResponse = response.body() as com.tornerex.common.base.model.BaseResponse?
        baseResponse?.let {
            if (it.success == true) {
                AesEncode.desEncrypt(it.result)
                // The callback carries the id supplied by the caller, not anything read from the
                // response body.
                viewModel._dynamicActionDeleteCallback.postValue(DynamicActionDeleteCallback(dynamicId))
            } else {
                val message = app.network.ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                viewModel.errorMessage.value = message
            }
        }
    } else {
        response.code()
        if (401 == response.code()) {
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                if (app.network.ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
                    // 如果缓存存在，走登录
                    if (!TextUtils.isEmpty(com.tornerex.library.utils.DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    // Any other error body is read into text by stream2String and shown as the
                    // message.
                    val message = baseViewModel.stream2String(errorBody)
                    viewModel.errorMessage.value = message
                }
            }
        }
    }
}
