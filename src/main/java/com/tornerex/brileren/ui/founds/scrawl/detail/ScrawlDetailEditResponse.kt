/*
 * Turns a Retrofit response for scrawl detail into view model state, and expects to run on the
 * main dispatcher. A successful body flagged success is parsed into ScrawlResponse and published
 * to scrawlEdit; a body not flagged success yields a logged message in errorMessage. HTTP 401, or
 * an error body mentioning 401, asks the user to log in.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

fun scrawlDetailEditResponse(
    response: Response<*>,
    model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel
) {
    if (response.isSuccessful) {
        // A null body returns without touching any state.
        val it = response.body() as BaseResponse? ?: return
        if (it.success) {
            val result = ResponseHelper.parseResult(
                it,
                ScrawlResponse::class.java
            )
            // A parse result of any other type is dropped, leaving scrawlEdit unchanged.
            if (result is ScrawlResponse) {
                viewModel.scrawlEdit.value = result
            }
        } else {
            viewModel.errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
        }
    } else if (response.code() == 401) {
        model.startLogin()
        viewModel.errorMessage.value = "请先登录"
    } else {
        response.errorBody()?.let {
            // error body reporting an expired login
            val errorText = model.stream2String(it)
            // Plain substring match, so any error text containing 401 anywhere, such as one
            // quoting 1401, is treated as an expired login.
            if (errorText.contains("401")) {
                // Login is started only when the stored user_info is non-empty; otherwise only the
                // message is set.
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    viewModel.errorMessage.value = "请先登录"
                    model.startLogin()
                } else {
                    viewModel.errorMessage.value = "请先登录"
                }
            } else {
                viewModel.errorMessage.value = errorText
            }
        }
    }
}
