/*
 * Reads the HTTP result of the new-fans page request and pushes it into NewFansViewModel. A
 * successful business response is parsed as AttentionPaggingResponse, with its total stored and
 * its records published to fansPageList. Failures take the same path as the follow handler:
 * business errors go to errorMessage, a 401 status opens login, and other error bodies are shown
 * as text.
 */
package com.tornerex.brileren.ui.personal.follow.newfans

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.AttentionPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleFansNewResponse(
    retrofitResponse: Response<*>,
    viewModel: BaseViewModel,
    newFansViewModel: NewFansViewModel
): Any? {
    return if (retrofitResponse.isSuccessful) {
        (retrofitResponse.body() as BaseResponse?)?.run {
            if (this.success) {
                // If parseResult does not return an AttentionPaggingResponse, as? gives null, and
                // total and fansPageList both stay as they were.
                val data = ResponseHelper.parseResult(this, AttentionPaggingResponse::class.java) as? AttentionPaggingResponse
                // Each field is applied on its own, so a null total still lets non-null records be
                // published, and the reverse.
                data?.total?.apply {
                    newFansViewModel.total = this
                }
                data?.records?.run {
                    newFansViewModel.fansPageList.value = this
                }
            } else {
                ResponseHelper.logResponseMessage(this, "HTTP RESPONSE").let {
                    newFansViewModel.errorMessage.value = it
                }
            }
            // Makes the success branch evaluate to Unit; a null body makes the whole run give null
            // instead.
            Unit
        }
    } else {
        if (401 == retrofitResponse.code()) {
            // token 失效 去登陆
            viewModel.startLogin()
            newFansViewModel.errorMessage.value = "请先登录"
        } else {
            retrofitResponse.errorBody()
                ?.let {
                    val errorText = viewModel.stream2String(it)
                    if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            newFansViewModel.errorMessage.value = "请先登录"
                            viewModel.startLogin()
                        } else {
                            newFansViewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        newFansViewModel.errorMessage.value = errorText
                    }
                }
        }
    }
}
