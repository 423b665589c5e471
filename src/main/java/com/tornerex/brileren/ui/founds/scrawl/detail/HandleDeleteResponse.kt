/*
 * Maps a delete-scrawl HTTP response to view-model state: success posts the deleted scrawlId,
 * failures set errorMessage, and 401 responses trigger the login prompt.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.DeleteScrawlRequest
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleDeleteResponse(
    response: Response<*>,
    model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel,
    request: DeleteScrawlRequest
) {
    if (response.isSuccessful) {
        // A successful response with no body returns silently, posting neither success nor error.
        val bean = response.body() as BaseResponse<*>? ?: return
        if (bean.success) {
            val originData = AesEncode.desEncrypt(bean.result as String?)
            if (originData is String) {
                viewModel._deleteSuccess.postValue(request.scrawlId)
            } else {
                viewModel._deleteSuccess.postValue(request.scrawlId)
            }
        } else {
            viewModel.errorMessage.value = ResponseHelper.logResponseMessage(bean, "HTTP RESPONSE")
        }
    } else {
        response.code()
        // An HTTP 401 starts login immediately, regardless of stored user info.
        if (401 == response.code()) {
            model.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            // A missing error body returns without setting any message.
            val errorBody = response.errorBody() ?: return
            // checks whether the error body reports a 401
            if (ResponseHelper.streamMatches(errorBody, "it", model, errorBody, "401")) {
                // When the body signals 401, login is started only if a non-empty user_info string
                // is stored; otherwise just the login prompt is shown.
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    viewModel.errorMessage.value = "请先登录"
                    model.startLogin()
                } else {
                    viewModel.errorMessage.value = "请先登录"
                }
            } else {
                // Other error bodies become the message text.
                viewModel.errorMessage.value = model.stream2String(errorBody)
            }
        }
    }
}
