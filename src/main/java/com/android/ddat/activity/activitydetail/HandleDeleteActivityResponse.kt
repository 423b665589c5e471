/*
 * Turns the delete-activity HTTP response into view-model state and is called on the main
 * dispatcher by fetchDeleteActivityResponse. Failures follow the same rules as the detail handler
 * but write errorMessage rather than _activityErrorMsg, and success posts
 * ActivityDeleteCallback(0, null) to _activityDeleteResult.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleDeleteActivityResponse(
    response: Response<BaseResponse>,
    baseModel: BaseViewModel,
    viewModel: ActivityDetailViewModel,
) {
    if (!response.isSuccessful) {
        // Status 401 starts login unconditionally and posts the login message before any error
        // body is read.
        when (401) {
            response.code() ->{
                baseModel.startLogin()
                viewModel.errorMessage.value = "请先登录"
            }
            else ->{
                // A null error body leaves errorMessage untouched, so the caller sees no error at
                // all.
                response.errorBody()?.let {
                        val errorText = baseModel.stream2String(it)
                        // Error text containing 401 always posts the login message, but login
                        // starts only when user_info in the data store is non-empty.
                        if ("401" in errorText) {
                            if (!TextUtils.isEmpty(
                                    DataStoreUtils.readStringData(
                                        "user_info",
                                        ""
                                    )
                                )
                            ) {
                                viewModel.errorMessage.value = "请先登录"
                                baseModel.startLogin()
                            } else {
                                viewModel.errorMessage.value = "请先登录"
                            }
                        } else {
                            viewModel.errorMessage.value = errorText
                        }
                    }
            }
        }
    }else{
        // A null body posts neither a delete result nor an error.
        response.body() ?.let{ it ->
            if (it.success) {
                // the decrypted result is not used
                AesEncode.desEncrypt(it.result) is String
                viewModel._activityDeleteResult.value = ActivityDeleteCallback(0, null)
            } else {
                // When the envelope's success flag is false, its logged message becomes
                // errorMessage and _activityDeleteResult is not written.
                ResponseHelper.logResponseMessage(it, "HTTP RESPONSE").also {
                    viewModel.errorMessage.value = it
                }
            }
        }
    }
}
